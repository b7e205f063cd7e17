/*
 * Binds one favorited article: its title, an optional rounded logo, and a summary led by an icon
 * chosen from the article's tag. The summary text is "[pic]", two spaces and the summary,
 * converted to half-width characters. An image span is then laid over the five placeholder
 * characters. Tapping the row takes an id from the resource URL and opens a browser page built
 * from it.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewholder;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.ArticleFavoriteInfo;
import cn.brivovia.library.imageload.ImageLoadView;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

public class ArticleEntityItemViewHolder extends ItemViewHolder<ArticleFavoriteInfo> {

	public static final int ITEM_TYPE = 0;
	public static final int ITEM_LAYOUT = R.layout.layout_favorite_article_entity_item;
	/**
	 * Icon bounds in raw pixels, applied to every tag drawable with no density scaling.
	 */
	private int mPicWidth = 30;
	private int mPicHeight = 24;
	private static final String KEY_TAG_PIC = "pic";
	private static final String KEY_TAG_VIDEO = "video";
	private static final String KEY_TAG_ALBUM = "album";
	public static final String PRE_CLICK_URL = "http://web.game-portal.example/game/article/detail?pageType=common&id=";
	private static final String PIC = "[pic]";
	public ImageLoadView ivIcon;
	public TextView txTitle;
	public TextView txSummary;

	public ArticleEntityItemViewHolder(View itemView) {
		super(itemView);
		ivIcon = (ImageLoadView) $(R.id.iv_icon);
		txTitle = (TextView) $(R.id.tx_title);
		txSummary = (TextView) $(R.id.tx_summary);
	}

	/**
	 * Maps "pic", "video" and "album" to their icons. Any other tag, null included, gets the
	 * picture icon, so the span always has a drawable.
	 */
	private Drawable getDrawableByTag(String tag) {
		Drawable drawable = null;
		if (KEY_TAG_PIC.equals(tag)) {
			drawable = getContext().getResources().getDrawable(R.drawable.icon_pic);
		} else if (KEY_TAG_VIDEO.equals(tag)) {
			drawable = getContext().getResources().getDrawable(R.drawable.icon_video);
		} else if (KEY_TAG_ALBUM.equals(tag)) {
			drawable = getContext().getResources().getDrawable(R.drawable.icon_topic);
		} else {
			drawable = getContext().getResources().getDrawable(R.drawable.icon_pic);
		}
		drawable.setBounds(0, 0, mPicWidth, mPicHeight);
		return drawable;
	}

	// converts full-width characters to their half-width forms
	public String toDBC(String input) {
		// Null or empty input is returned unchanged.
		if (TextUtils.isEmpty(input)){
			return input;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space, and it becomes an ASCII space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// 65281 to 65374 are the full-width forms of ASCII 33 to 126, shifted down by 65248,
			// so full-width A (65313) becomes 65. Each char maps to one char, so the length never
			// changes.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	@Override
	public void onBindItemData(ArticleFavoriteInfo article) {
		super.onBindItemData(article);
		// Without ext there is no tag or URL to use, so binding stops here.
		if (null == article || null == article.ext) {
			return;
		}
		txTitle.setText(article.title);
		if (!TextUtils.isEmpty(article.ext.logoUrl)) {
			// Rounded 9dp corners. The icon is removed from layout when there is no logo URL.
			ImageUtils.loadImageIntoViewWithOptions(ivIcon, article.ext.logoUrl, ImageUtils.getDefaultOptions().setRadius(DensityUtils.dpToPx(getContext(), 9)));
			ivIcon.setVisibility(View.VISIBLE);
		} else {
			ivIcon.setVisibility(View.GONE);
		}

		String summary = article.summary;
		// toDBC keeps the length and leaves the ASCII placeholder as it is, so offsets 0 to
		// PIC.length() still cover "[pic]" after the conversion.
		SpannableString spannableString = new SpannableString(toDBC(PIC +"  "+ summary));
		spannableString.setSpan(new ImageSpan(getDrawableByTag(article.ext.tag), DynamicDrawableSpan.ALIGN_BASELINE), 0,
				PIC.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		txSummary.setText(spannableString);
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text after the first '=', up to the next '&'. For "...?id=123" the id is
				// "123", which is appended to PRE_CLICK_URL.
				if (TextUtils.isEmpty(article.ext.resourceUrl)) {
					return;
				}
				String[] split = article.ext.resourceUrl.split("=");
				if (null != split && split.length >= 2) {
					String id = split[1];
					int end = id.indexOf('&');
					if (end >= 0) {
						id = id.substring(0, end);
					}
					// The target is PRE_CLICK_URL plus the id, passed to the browser route under
					// the "url" key.
					PageRouterMapping.BROWSER.jumpTo(new BundleBuilder2().putString("url", (PRE_CLICK_URL + id)).create());
				}

			}
		});
	}
}
