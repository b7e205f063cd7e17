/*
 * Shows one content entry tied to a game: a tag text, a title, an optional cover or preview image,
 * and either a tag icon or a live badge. onCreateView looks up the views once, and onBindItemData
 * fills them for each item, so onCreateView must run before the first bind. Whether an image URL
 * exists decides between a compact row and a taller row with a preview card. Taps on the header,
 * title or preview open the item's detail link and send a click log.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.reserve.pojo.GameRelatedInfo;

import com.r2.diablo.sdk.tracker.TrackItem;

import game.mine.MineBizLog;

import ui2.DensityUtils;

public class MyGameExtendItemViewHolder extends ItemViewHolder<GameRelatedInfo> implements View.OnClickListener {

    public static final int ITEM_LAYOUT = R.layout.layout_mygame_extend_item;

    private ImageLoadView mIvIcon;

    private TextView mTvTag;

    private ImageLoadView mIvPreview;

    private TextView mTvTitle;

    private View mVHeader;
    private View ll_mine_container;
    private CardView cardView;
    private View sv_play_icon;

    private View divider_line;
    private FrameLayout mLiveBadge;

    public MyGameExtendItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Prefers coverImgUrl over previewImgUrl and treats null or empty strings as absent. It
     * returns null for a null item or when both URLs are absent, and onBindItemData reads that as
     * "no image".
     */
    private String getImageUrl(GameRelatedInfo gameRelatedInfo) {
        if (gameRelatedInfo == null) {
            return null;
        }
        if (!TextUtils.isEmpty(gameRelatedInfo.coverImgUrl)) {
            return gameRelatedInfo.coverImgUrl;
        } else if (!TextUtils.isEmpty(gameRelatedInfo.previewImgUrl)) {
            return gameRelatedInfo.previewImgUrl;
        } else {
            return null;
        }
    }

    /**
     * Returns early when no data is bound. Only the header, title and preview ids trigger
     * navigation and the column click log, and any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        GameRelatedInfo data = getData();
        if (data == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.ll_header || id == R.id.tv_title || id == R.id.iv_preview) {
            NGNavigation.jumpTo(getData().detailRedirectUrl, null);
            GameRelatedInfo gameRelatedInfo = getData();
            MineBizLog.logColumnItemClick(gameRelatedInfo.column, gameRelatedInfo.getElement(), "", gameRelatedInfo.gameId, gameRelatedInfo.curpostion);
        }

    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mIvIcon = (ImageLoadView) $(R.id.iv_icon);
        mTvTag = (TextView) $(R.id.tv_tag);
        mTvTitle = (TextView) $(R.id.tv_title);
        mIvPreview = (ImageLoadView) $(R.id.iv_preview);
        mVHeader = $(R.id.ll_header);
        ll_mine_container = $(R.id.ll_mine_container);
        cardView = (CardView) $(R.id.card_preview);
        sv_play_icon = $(R.id.sv_play_icon);
        divider_line = $(R.id.divider_line);
        mLiveBadge = (FrameLayout) $(R.id.fl_right_badge);
    }

    @Override
    public void onBindItemData(GameRelatedInfo gameRelatedInfo) {
        super.onBindItemData(gameRelatedInfo);
        mTvTag.setText(gameRelatedInfo.contentTag);
        // The cast requires the container's params to be RelativeLayout.LayoutParams, and any
        // other parent type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_mine_container.getLayoutParams();
        String imageUrl = getImageUrl(gameRelatedInfo);
        // Without an image the row is 44dp high with a one-line title and no preview card. With an
        // image it is 65dp high, allows two title lines and loads the image into the card.
        if (TextUtils.isEmpty(imageUrl)) {
            layoutParams.height = DensityUtils.dipToPx(getContext(), 44f);
            ll_mine_container.setLayoutParams(layoutParams);
            mTvTitle.setMaxLines(1);
            cardView.setVisibility(View.GONE);
        } else {
            ImageUtils.loadImageIntoViewWithDefaults(mIvPreview, imageUrl);
            layoutParams.height = DensityUtils.dipToPx(getContext(), 65f);
            ll_mine_container.setLayoutParams(layoutParams);
            mTvTitle.setMaxLines(2);
            cardView.setVisibility(View.VISIBLE);
        }
        // Items of view type 2 hide the divider, and every other view type shows it.
        if (getItemViewType() == 2) {
            divider_line.setVisibility(View.GONE);
        } else {
            divider_line.setVisibility(View.VISIBLE);
        }
        // Only content type 7 shows the play icon, and every other type hides it.
        if (gameRelatedInfo.contentType == 7) {
            sv_play_icon.setVisibility(View.VISIBLE);
        } else {
            sv_play_icon.setVisibility(View.GONE);
        }
        mTvTitle.setText(gameRelatedInfo.title);
        // A tag equal to "直播" swaps the tag icon for the live badge. Any other tag, including
        // null, shows the icon loaded from contentTagImgUrl and hides the badge, but keeps the
        // inflated badge and its tag for the next live item.
        if ("直播".equals(gameRelatedInfo.contentTag)) {
            // the live badge layout is inflated only once and marked by its tag
            if ("live".equals(mLiveBadge.getTag())) {
                mLiveBadge.setVisibility(View.VISIBLE);
            } else {
                mLiveBadge.removeAllViews();
                LayoutInflater.from(mLiveBadge.getContext()).inflate(R.layout.live_badge_2, mLiveBadge);
                mLiveBadge.setTag("live");
            }
            mIvIcon.setVisibility(View.GONE);
            mLiveBadge.setVisibility(View.VISIBLE);
        } else {
            mIvIcon.setVisibility(View.VISIBLE);
            mLiveBadge.setVisibility(View.GONE);
            ImageUtils.loadImageIntoViewWithDefaults(mIvIcon, gameRelatedInfo.contentTagImgUrl);
        }
        // Listeners are reattached on every bind. The item root also routes to onClick, where only
        // the three handled ids act.
        mVHeader.setOnClickListener(this);
        mTvTitle.setOnClickListener(this);
        mIvPreview.setOnClickListener(this);
        itemView.setOnClickListener(this);

        // Tracker params sit on the title view and are replaced on each bind. The position is
        // 1-based, so the first item reports 1.
        TrackItem.bindTrackItem(mTvTitle, "")
                .putParam("card_name", "wdyx")
                .putParam("sub_card_name", gameRelatedInfo.column)
                .putParam("item_type", gameRelatedInfo.getElement())
                .putParam("btn_name", gameRelatedInfo.contentTag)
                .putParam("position", getItemPosition() + 1)
                .putParam("game_id", gameRelatedInfo.gameId)
                .putParam("k9", gameRelatedInfo.sourceGameId);
    }
}
