/*
 * Long-article variant of the content flow item, built on BaseContentFlowItemViewHolder. It uses
 * the long-post container and a single cover image, and overrides the base methods for image
 * setup, image binding and the expand-all control. setPostData stores the long-post cover URL
 * before delegating to the base class, and updateImageData, gotoGallery and handleTextAllBtn all
 * read that stored value. Tapping the cover logs a click and opens a one-image gallery. The
 * gallery's "view post" callback jumps to the post detail.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryDetailListener;
import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;

import bundle.BundleBuilder;

import stat2.ContentStat;

import ui2.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 长文
 */
public class ContentFlowLongItemViewHolder extends BaseContentFlowItemViewHolder implements Serializable {

    public static final int ITEM_LAYOUT = R.layout.layout_content_flow_item_long;

    /**
     * These fields are transient, so serializing the holder skips them. The anonymous gallery
     * callback is an inner class that references this holder, so serializing the callback takes
     * the holder along, without these fields.
     */
    private transient ImageLoadView mImageCover;
    private transient TextView mTvArticleFlag1;
    private transient TextView mTvArticleFlag2;

    private transient String mCoverImageUrl;

    public ContentFlowLongItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView() {

        // Points the base-class mCenterContainer at the long-post container and makes it visible.
        // This and the flag lookups happen before super.initView runs.
        mCenterContainer = (ViewGroup) $(R.id.ll_long_container);
        mCenterContainer.setVisibility(View.VISIBLE);

        mTvArticleFlag1 = (TextView) $(R.id.tv_article_flag_1);
        mTvArticleFlag2 = (TextView) $(R.id.tv_article_flag_2);
        super.initView();
    }

    @Override
    public void setPostData(@NonNull Content content) {
        // The URL is stored before super.setPostData so the methods that read it see this post's
        // cover, not the one from the previous bind.
        mCoverImageUrl = content.getLongPostContentCoverImageUrl();
        super.setPostData(content);
        updateArticleFlag(content);
    }

    private void updateArticleFlag(Content content) {
    }

    @Override
    public void hideImageView() {
        // Hides only the cover; the base class decides when to call this.
        mImageCover.setVisibility(View.GONE);
    }

    @Override
    public void initImageView() {
        mImageCover = (ImageLoadView) $(R.id.image_cover);
        // A tap logs a click tagged "tp" with the 1-based item position and sort type, then opens
        // the gallery.
        mImageCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击图片
                ContentStat.trackContentClick(mContent, "tp",
                        getContentType(), getItemPosition() + 1,
                        mOriginData.sortType,
                        mParams.statBundle);
                gotoGallery();
            }
        });
    }

    @Override
    public void updateImageData(@NonNull Content content, boolean isShowCoverOfVideo) {
        // 展示视频封面或没有封面图时，不显示
        if (isShowCoverOfVideo || TextUtils.isEmpty(mCoverImageUrl)) {
            mImageCover.setVisibility(View.GONE);
        } else {
            mImageCover.setVisibility(View.VISIBLE);
            // Prefers the cover Image object, whose width and height size the load. Without one,
            // it falls back to the stored URL with default sizing.
            Image coverImage = content.getCoverImage();
            if (coverImage != null) {
                ImageUtils.loadImageIntoViewWithSize(mImageCover, coverImage.url, coverImage.width, coverImage.height);
            } else {
                ImageUtils.loadImageIntoViewWithDefaults(mImageCover, mCoverImageUrl);
            }
        }
    }

    private void gotoGallery() {
        // Without a cover URL there is nothing to show, so no gallery opens; otherwise the gallery
        // starts at index 0 of a one-element list.
        if (TextUtils.isEmpty(mCoverImageUrl)) {
            return;
        }
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(mCoverImageUrl);

        // 图片页“查看帖子”回调，跳转到帖子详情
        SimpleGalleryDetailListener simpleGalleryDetailListener = new SimpleGalleryDetailListener() {
            @Override
            public void onClick() {
                if (mContent != null) {
                    // The callback reads mContent when the user taps "view post" in the gallery,
                    // not when the gallery opened.
                    jumpToPostDetail(mContent, null, getColumnName(),
                            mContent.getRecId(),
                            ContentFlowLongItemViewHolder.this.getData().read,
                            false);
                }
            }
        };
        Bundle jumpinfo = new BundleBuilder()
                .putString("jump_info_title", "查看帖子")
                .putSerializable("jump_info_callback", simpleGalleryDetailListener)
                .create();
        // content_id is added only when content is bound.
        if (mContent != null) {
            jumpinfo.putString("content_id", mContent.contentId);
        }
        // The gallery is opened by its class name, carrying the URL list and the nested jump_info
        // bundle.
        NGNavigation.jumpTo("cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment", new BundleBuilder()
                .putInt("index", 0)
                .putStringArrayList("url_list", urlList)
                .putBundle("jump_info", jumpinfo)
                .create());
    }

    @Override
    public void handleTextAllBtn() {

        if (mThemeBodyDesc == null) {
            return;
        }
        // The default limit is 3 lines. Post content ellipsizes at the end and gets 4 lines only
        // when it has neither a video nor a cover: a text-only post shows 4 lines, while a post
        // with a cover shows 3.
        int a = 3;
        if (mContent != null) {
            if (mContent.isPostContent()) {
                mThemeBodyDesc.setEllipsize(TextUtils.TruncateAt.END);
                a = mContent.hasPostVideo()
                        || !TextUtils.isEmpty(mCoverImageUrl)
                        ? 3 : 4;
            }
            mThemeBodyDesc.setMaxLines(a);
        }
        mThemeBodyDesc.setMaxLines(a);
        final int finalA = a;
        // The line count exists only after layout, so the check is posted to run later. If there
        // is still no layout then, it returns and leaves the button's visibility as it was.
        mThemeBodyDesc.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = mThemeBodyDesc.getLayout();
                if (layout == null)
                    return;

                // More laid-out lines than the limit shows the expand-all button, for example 5
                // lines against a limit of 3; otherwise it is hidden.
                if (layout.getLineCount() > finalA) {
                    // 显示全文按钮
                    if (mTvExpandAll != null) {
                        mTvExpandAll.setVisibility(View.VISIBLE);
                        // On API 22 and below, the button also gets a 3.67dp top padding.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            mTvExpandAll.setPadding(0, DensityUtils.dpToPx(getContext(), 3.67f), 0, 0);
                        }
                    }
                } else {
                    // 隐藏全文按钮
                    if (mTvExpandAll != null) {
                        mTvExpandAll.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
