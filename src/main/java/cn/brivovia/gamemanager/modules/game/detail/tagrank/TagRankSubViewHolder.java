/*
 * Binds one game row of a tag ranking list from a GameTagRankItem. onBindItemData stores the
 * item's game and stat, then gives the status button a bundle with the column name and an optional
 * position. It fills the avatar, name, description, score, tags, gift, raise and hot icons from
 * the Game, and sets a row click that opens game detail. The download listener swaps the
 * description line for download progress while a download is shown. The stored mGame and mStat are
 * read later by the click listeners, so they always reflect the most recent successful bind.
 */
package cn.brivovia.gamemanager.modules.game.detail.tagrank;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.gamemanager.ButtonClickListener;
import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.GameStatusButton;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.tag.OneLineTagLayout;
import cn.brivovia.gamemanager.model.content.ContentTag;
import cn.brivovia.gamemanager.model.game.Evaluation;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.GameTag;
import cn.brivovia.gamemanager.model.game.StatRank;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.DrawableUtils;

import rankitem.GameTagRankItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.font.FontManager;

import cn.brivovia.bizlog.GameStats;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class TagRankSubViewHolder extends BizLogItemViewHolder<GameTagRankItem> {

    public static final int RES_ID = R.layout.layout_game_tag_sub_vh;

    public static final int VH_TYPE = 0;

    private Game mGame;
    private String mStat;
    /**
     * Set only through the private constructor, and the public constructor passes 0, so the
     * "position" bundle entry is added only when a caller later assigns a value above zero.
     */
    public int mPostion;

    public final NGImageView mAvatar;
    public final TextView mTvScore;
    public final View mIvScore;
    public final TextView mTVDescript;
    public final OneLineTagLayout mOneLineTagLayout;
    public final NGImageView mIconHot;
    public final TextView mTvName;
    public final TextView mTvRank;
    public final View mNoRankHolder;
    public final View mIconGift;
    public final TextView mIconUpCount;
    public final View mIconUpCountContainer;
    public final View mSecondLine;
    public final View mIconRecommend;
    public final View mBigEventArea;
    /**
     * Plain placeholder colour drawn into the avatar when the game has no icon URL.
     */
    private final Drawable mErrorDrawable;
    public final GameStatusButton mGameStatusButton;

    public final View mDownloadInfoContainer;
    public final ImageView mIvNetWork;

    public final TextView mTvDownloadInfo;

    public TagRankSubViewHolder(View itemView) {
        this(itemView, 0);
    }

    /**
     * Looks up every child view once. The recommend icon and big event area are hidden here and
     * never touched in binding, so they stay hidden for the holder's life.
     */
    private TagRankSubViewHolder(View itemView, int postion) {
        super(itemView);
        mPostion = postion;
        int errorColor = getContext().getResources().getColor(R.color.image_load_placeholder_color);
        mErrorDrawable = new ColorDrawable(errorColor);
        itemView.setBackgroundResource(R.color.color_bg);
        mNoRankHolder = itemView.findViewById(R.id.no_rank_holder);
        mAvatar = (NGImageView) itemView.findViewById(R.id.avatar);
        mTvScore = (TextView) itemView.findViewById(R.id.tv_game_score);
        mIvScore = itemView.findViewById(R.id.iv_game_score);
        mTvScore.setTypeface(FontManager.getInstance().getBoldFont());
        mTVDescript = (TextView) itemView.findViewById(R.id.game_descript);
        mOneLineTagLayout = (OneLineTagLayout) itemView.findViewById(R.id.oneline_tags);
        mIconHot = (NGImageView) itemView.findViewById(R.id.hot_icon);
        mTvName = (TextView) itemView.findViewById(R.id.tv_game_name);
        mTvRank = (TextView) itemView.findViewById(R.id.tv_rank);
        mIconGift = itemView.findViewById(R.id.game_has_gift_icon);
        mSecondLine = itemView.findViewById(R.id.second_line);
        mIconUpCount = (TextView) itemView.findViewById(R.id.up_count);
        mIconUpCount.setTypeface(FontManager.getInstance().getBoldFont());
        mIconRecommend = itemView.findViewById(R.id.game_recommend_icon);
        mIconRecommend.setVisibility(View.GONE);
        mIconUpCountContainer = itemView.findViewById(R.id.up_count_container);
        mBigEventArea = itemView.findViewById(R.id.big_event);
        mGameStatusButton = (GameStatusButton) itemView.findViewById(R.id.btn_game_status);
        mDownloadInfoContainer = itemView.findViewById(R.id.app_game_info_container2);
        mIvNetWork = itemView.findViewById(R.id.iv_game_download_icon);
        mTvDownloadInfo = itemView.findViewById(R.id.tv_game_info);
        mBigEventArea.setVisibility(View.GONE);
    }



    @Override
    public void onBindItemData(GameTagRankItem item) {
        super.onBindItemData(item);
        // Returns without changing any view, so a recycled row keeps whatever the previous bind
        // set, including its click listeners.
        if (item == null || item.game == null) {
            return;
        }

        mGame = item.game;

        mStat = item.stat;
        // The tracked position is 1-based: adapter position 0 is reported as 1.
        GameStats.trackGameCardClick(itemView, mStat, mGame, getItemPosition() + 1);

        Bundle bundle = new BundleBuilder2()
                .putString("column_name", mStat)
                .create();
        // Only a positive position is added, as text; for example 5 becomes "5", while 0 leaves
        // the key out.
        if (mPostion > 0) {
            bundle.putString("position", mPostion + "");
        }

        // The listener reports add results and download progress for this game; its callbacks
        // write straight into this holder's views.
        mGameStatusButton.setData(mGame, bundle, new DownloadInfoListener() {
            @Override
            public void onAddResult(boolean success) {
                if (success) {
                    // A successful add broadcasts the "game_download_anim_btn" notification with
                    // an empty bundle; a failed add does nothing.
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("game_download_anim_btn", new BundleBuilder2().create()));
                }
            }


            @Override
            public void onDownloadInfoChange(int netType, CharSequence downloadText) {
                // Empty text means no download, so the description shows. Otherwise the download
                // container replaces it. The network icon is hidden for netType -1, uses the wifi
                // image for 0 and the mobile image for any other value, such as 1.
                if (TextUtils.isEmpty(downloadText)) {//没有下载时
                    mDownloadInfoContainer.setVisibility(View.GONE);
                    mTVDescript.setVisibility(View.VISIBLE);
                } else {//正在下载时
                    mDownloadInfoContainer.setVisibility(View.VISIBLE);
                    mTVDescript.setVisibility(View.GONE);
                    mIvNetWork.setVisibility(netType != -1 ? View.VISIBLE : View.GONE);
                    mIvNetWork.setImageResource(netType == 0 ?
                            R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                    mTvDownloadInfo.setText(downloadText);
                }
            }
        });
        mGameStatusButton.setOnButtonClickListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DownloadBtnConstant type) {
                // Uses item.game captured by this bind rather than the mGame field.
                GameStats.clickGameButton(mStat, item.game);
            }
        });
        // The avatar's tag caches the last loaded URL, so rebinding the same game skips the
        // reload. An empty URL clears the tag so that the next real URL always loads.
        if (TextUtils.isEmpty(mGame.getIconUrl())) {
            mAvatar.setImageDrawable(mErrorDrawable);
            mAvatar.setTag(null);
        } else {
            if (mAvatar.getTag() == null || !TextUtils.equals(mGame.getIconUrl(), mAvatar.getTag().toString())) {
                ImageUtils.loadImageIntoViewWithOptions(mAvatar, mGame.getIconUrl(), ImageUtils.getDefaultOptions()
                        .setRadius(DensityUtils.dpToPx(getContext(), 12.5f)));
                mAvatar.setTag(mGame.getIconUrl());
            }
        }

        mTvName.setText(mGame.getGameName());

        // Marks the name selected 1500 ms after binding. The null check cannot fail because
        // mTvName is final and assigned in the constructor.
        mTvName.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvName != null) {
                    mTvName.setSelected(true);
                }
            }
        }, 1500);

        // A second line is shown when the game has any tags or a positive evaluation score. The
        // name shrinks from 14 to 13 dip to make room for it.
        if (isSecondExist(mGame)) {
            mSecondLine.setVisibility(View.VISIBLE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            mSecondLine.setVisibility(View.GONE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // A missing evaluation leaves the description empty.
        mTVDescript.setText(null == mGame.evaluation ? "" : mGame.evaluation.instruction);

        // The score is hidden when it is empty, unparseable or not above zero. For example, "8.5"
        // is shown, while "0" and "abc" (parsed as 0) are hidden.
        if (TextUtils.isEmpty(mGame.getExpertScore()) || parseScore(mGame.getExpertScore()) <= 0) {
            mTvScore.setVisibility(View.GONE);
            mIvScore.setVisibility(View.GONE);
        } else {
            mTvScore.setText(mGame.getExpertScore());
            mTvScore.setVisibility(View.VISIBLE);
            mIvScore.setVisibility(View.VISIBLE);
        }

        // The rank number is always hidden and the placeholder shown. The holder is null-checked
        // because findViewById returns null when the layout lacks that id.
        mTvRank.setVisibility(View.GONE);
        if (mNoRankHolder != null) mNoRankHolder.setVisibility(View.VISIBLE);

        // Each GameTag becomes a ContentTag with its id turned into text (42 becomes "42"). A null
        // tag list yields no tags, which hides the layout.
        List<ContentTag> contentTags = new ArrayList<>();
        if (mGame.getTags() != null) {
            for (GameTag tag : mGame.getTags()) {
                ContentTag contentTag = new ContentTag();
                contentTag.tagId = tag.tagId + "";
                contentTag.tagValue = tag.tagName;
                contentTags.add(contentTag);
            }
        }

        if (contentTags.size() > 0) {
            mOneLineTagLayout.setVisibility(View.VISIBLE);
            mOneLineTagLayout.setData(contentTags);
        } else {
            mOneLineTagLayout.setVisibility(View.GONE);
        }

        mIconGift.setVisibility(mGame.hasGift() ? View.VISIBLE : View.GONE);

        // A raise above zero shows its count, for example 3 as "3"; zero or negative hides the
        // badge.
        if (mGame.getRaise() > 0) {
            mIconUpCountContainer.setVisibility(View.VISIBLE);
            mIconUpCountContainer.setBackground(DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_rankup_bg_img));

            mIconUpCount.setText(mGame.getRaise() + "");
        } else {
            mIconUpCountContainer.setVisibility(View.GONE);
        }

        // Uses the same URL-in-tag cache as the avatar. When the icon is hidden the tag is kept,
        // so a later row with the same URL shows the already loaded image without reloading.
        if (null != mGame.statRank && !TextUtils.isEmpty(mGame.statRank.hotIcon)) {
            mIconHot.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mGame.statRank.hotIcon) &&
                    !mGame.statRank.hotIcon.equals(mIconHot.getTag())) {
                ImageUtils.loadImageIntoViewWithDefaults(mIconHot, mGame.statRank.hotIcon);
                mIconHot.setTag(mGame.statRank.hotIcon);
            }
        } else {
            mIconHot.setVisibility(View.GONE);
        }

        // Reads mGame at click time, so the row opens whatever game the latest successful bind
        // stored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGame != null) {
                    jumpToDetail(mGame, mStat);
                }
            }
        });
    }

    /**
     * Any exception, such as a null evaluation or a non-numeric score, counts as no score. Only a
     * parsed value above zero, like "7.2", returns true.
     */
    private static boolean hasScore(Game game) {
        boolean score = false;

        try {
            float expertScore = Float.parseFloat(game.evaluation.expertScore);
            if (expertScore > 0) {
                score = true;
            }
        } catch (Throwable e) {
        }

        return score;
    }

    private boolean isSecondExist(Game game) {
        return hasLabel(game) || hasScore(game);
    }

    /**
     * A null tag list throws inside the try and is treated as no label.
     */
    private static boolean hasLabel(Game game) {
        boolean label = false;

        try {
            if (game.getTags().size() > 0) {
                label = true;
            }
        } catch (Exception e) {
        }

        return label;
    }

    public Game getGame() {
        return mGame;
    }

    /**
     * Passes the id, the column name and the whole Game as a parcelable to the game detail page.
     */
    private void jumpToDetail(Game game, String columnName) {
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", game.getGameId());
        bundle.putString("from_column", columnName);
        bundle.putParcelable("game", game);
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, bundle);
    }

    /**
     * Returns 0 for empty or unparseable text, which the caller treats the same as a non-positive
     * score.
     */
    private float parseScore(String score) {
        if (!TextUtils.isEmpty(score)) {
            try {
                return Float.parseFloat(score);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }
}
