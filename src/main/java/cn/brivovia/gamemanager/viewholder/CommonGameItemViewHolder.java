/*
 * Binds one game entry of a list to a row view and logs its exposure. The constructor looks up its
 * child views once and hides the big-event area and the recommend icon. onBindItemData stores
 * data.game in mGame and then runs the init steps, each of which reads mGame, so they depend on a
 * bind having happened first. Most checks set visibility on both branches, because a recycled row
 * otherwise keeps the state of the game it showed before. The status button reports download
 * progress back through a listener that swaps the description line for a download info line.
 */
package cn.brivovia.gamemanager.viewholder;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.GameStatusButton;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.tag.OneLineTagLayout;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.model.content.ContentTag;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.GameTag;
import cn.brivovia.gamemanager.viewholder.pojo.CommonGameItemData;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.DrawableUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

import app.font.FontManager;

import ui2.DensityUtils;

/**
 * 此 ViewHolder 为游戏 item view
 */
public class CommonGameItemViewHolder<E> extends BizLogItemViewHolder<CommonGameItemData<E>> {
    /**
     * Layout resource a caller can inflate to create the item view for this holder.
     */
    public static final int DEFAULT_LAYOUT = R.layout.item_common_game_item;
    // 无排行占位
    public final View mNoRankHolder;

    public final NGImageView mAvatar;
    public final TextView mTvScore;
    public final View mIvScore;
    public final OneLineTagLayout mOneLineTagLayout;
    public final View mBigEventArea;
    public final TextView mTvName;
    public final TextView mTvRank;

    public final View mIconGift;
    public final NGImageView mIconHot;
    public final View mSecondLine;
    public final TextView mIconUpCount;
    public final View mIconRecommend;
    public final View mIconUpCountContainer;
    public final GameStatusButton mBtnGameStatus;
    public final View mDownloadInfoContainer;
    public final ImageView mIvNetWork;
    public final TextView mTvDownloadInfo;
    public final TextView mTVDescript;
    /**
     * Stays null until showLivingIcon first inflates the stub; hideLivingIcon does nothing while
     * it is null.
     */
    public LottieAnimationView mLottieViewLiving;
    /**
     * A ViewStub can be inflated only once, so showLivingIcon keeps the inflated animation view
     * and checks it before inflating.
     */
    public final ViewStub mViewStubLiving;


    public CommonGameItemViewHolder(View itemView) {
        super(itemView);

        itemView.setBackgroundResource(R.color.color_bg); // 全局背景色

        mNoRankHolder = itemView.findViewById(R.id.no_rank_holder);

        mAvatar = itemView.findViewById(R.id.avatar);
        mTvScore = itemView.findViewById(R.id.tv_game_score);
        mIvScore = itemView.findViewById(R.id.iv_game_score);
        mTvScore.setTypeface(FontManager.getInstance().getBoldFont());

        mTVDescript = itemView.findViewById(R.id.game_descript);

        mOneLineTagLayout = itemView.findViewById(R.id.oneline_tags);

        mBigEventArea = itemView.findViewById(R.id.big_event);
        mTvName = itemView.findViewById(R.id.tv_game_name);
        mTvRank = itemView.findViewById(R.id.tv_rank);
        mIconGift = itemView.findViewById(R.id.game_has_gift_icon);
        mIconHot = itemView.findViewById(R.id.hot_icon);
        mSecondLine = itemView.findViewById(R.id.second_line);
        mIconUpCount = itemView.findViewById(R.id.up_count);
        mIconUpCount.setTypeface(FontManager.getInstance().getBoldFont());
        mIconRecommend = itemView.findViewById(R.id.game_recommend_icon);
        // The recommend icon is hidden here and no method in this class makes it visible again.
        mIconRecommend.setVisibility(View.GONE);

        mIconUpCountContainer = itemView.findViewById(R.id.up_count_container);

        mBtnGameStatus = itemView.findViewById(R.id.btn_game_status);
        mDownloadInfoContainer = itemView.findViewById(R.id.app_game_info_container2);
        mIvNetWork = itemView.findViewById(R.id.iv_game_download_icon);
        mTvDownloadInfo = itemView.findViewById(R.id.tv_game_info);

        mViewStubLiving = itemView.findViewById(R.id.viewStubLiving);

        mBigEventArea.setVisibility(View.GONE);
    }

    /**
     * The first call inflates the stub and caches the animation view; later calls only set it
     * visible.
     */
    public void showLivingIcon() {
        if (mLottieViewLiving == null) {
            View highLightView = mViewStubLiving.inflate();
            mLottieViewLiving = highLightView.findViewById(R.id.lottieLiving);
        }
        mLottieViewLiving.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the running animation before hiding the view.
     */
    public void hideLivingIcon() {
        if (mLottieViewLiving != null) {
            mLottieViewLiving.cancelAnimation();
            mLottieViewLiving.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception, such as a null tag list, counts as having no labels.
     */
    private static boolean hasLabel(Game game) {
        try {
            return game.getTags().size() > 0;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Reads evaluation.expertScore directly, so a null evaluation, a null score or non-numeric
     * text falls into the catch and gives false; "8.5" gives true, "0" gives false.
     */
    private static boolean hasScore(Game game) {
        try {
            return Float.parseFloat(game.evaluation.expertScore) > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Replaced on every bind; all init methods and statDisplay read it.
     */
    public Game mGame;

    @Override
    public void onBindItemData(CommonGameItemData<E> data) {
        super.onBindItemData(data);

        mGame = data.game;

        initGameStatusButton();

        initGameBaseInfo();

        initStartRankView(data);

        initLineTags();

        // The gift icon is hidden on every bind.
        mIconGift.setVisibility(View.GONE);

        initUpRankIcon();
    }

    /**
     * Overridable hook for the bundle handed to the status button; the default is an empty bundle.
     */
    public Bundle getGameStatusBundle() {
        return new BundleBuilder2().build();
    }

    public void initGameStatusButton() {
        mBtnGameStatus.setData(mGame, getGameStatusBundle(), new DownloadInfoListener() {
            @Override
            public void onDownloadInfoChange(int netWorkType, CharSequence downloadInfo) {
                // Empty download info hides the info container and shows the description;
                // non-empty info does the opposite.
                boolean isEmpty = TextUtils.isEmpty(downloadInfo);
                mDownloadInfoContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                mTVDescript.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

                if (!isEmpty) {
                    // A network type of -1 hides the icon; 0 selects the wifi icon and any other
                    // value the mobile-data icon.
                    mIvNetWork.setVisibility(netWorkType != -1 ? View.VISIBLE : View.GONE);
                    mIvNetWork.setImageResource(netWorkType == 0 ? R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                    mTvDownloadInfo.setText(downloadInfo);
                }
            }

            @Override
            public void onAddResult(boolean success) {
                // Only a successful add sends the "game_download_anim_btn" notification, with an
                // empty bundle.
                if (success) {
                    FrameworkManager.getInstance().getEnvironment().sendNotification(
                            Notification2.make("game_download_anim_btn", new BundleBuilder2().build()));
                }
            }
        });
    }

    public void initGameBaseInfo() {

        //游戏头像
        if (!TextUtils.isEmpty(mGame.getIconUrl()) && !mGame.getIconUrl().equals(mAvatar.getTag())) {
            ImageUtils.loadImageIntoViewWithOptions(mAvatar, mGame.getIconUrl(), ImageUtils.getDefaultOptions()
                    .setRadius(DensityUtils.dipToPx(getContext(), 12.5f)));
            mAvatar.setTag(mGame.getIconUrl());
        }

        //游戏名字
        mTvName.setText(mGame.getGameName());
        // 开启TextView跑马灯效果
        mTvName.postDelayed(new Runnable() {
            public void run() {
                if (mTvName != null) {
                    mTvName.setSelected(true);
                }
            }
        }, 1500);

        // The second line appears when the game has tags or a positive expert score; the name then
        // shrinks from 14dp to 13dp.
        if (isSecondExist(mGame)) {
            mSecondLine.setVisibility(View.VISIBLE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            mSecondLine.setVisibility(View.GONE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // A null evaluation gives an empty description.
        mTVDescript.setText(mGame.evaluation == null ? "" : mGame.evaluation.instruction);

        // The score and its icon show only when getExpertScore() parses to a number above zero;
        // "7.2" shows both, while "0", "-1" or "abc" hide both.
        if (!TextUtils.isEmpty(mGame.getExpertScore()) && !(parseScore(mGame.getExpertScore()) <= 0f)) {
            mTvScore.setText(mGame.getExpertScore());
            mTvScore.setVisibility(View.VISIBLE);
            mIvScore.setVisibility(View.VISIBLE);
        } else {
            mTvScore.setVisibility(View.GONE);
            mIvScore.setVisibility(View.GONE);
        }
    }

    private boolean isSecondExist(Game game) {
        return hasLabel(game) || hasScore(game);
    }

    /**
     * Returns 0 for empty or unparsable text, so callers can treat every such case as having no
     * score.
     */
    private float parseScore(String scoreString) {
        if (TextUtils.isEmpty(scoreString)) {
            return 0f;
        }

        try {
            return Float.parseFloat(scoreString);
        } catch (Exception e) {
            return 0f;
        }
    }

    public void initUpRankIcon() {
        // A positive raise shows the container with its background and the raise as text; a raise
        // of 5 displays "5", while 0 or less hides the container.
        if (mGame.getRaise() > 0) {
            mIconUpCountContainer.setVisibility(View.VISIBLE);

            Drawable drawable = DrawableUtils.getDrawable(itemView.getContext(), R.drawable.ic_ng_rankup_bg_img);
            mIconUpCountContainer.setBackground(drawable);
            mIconUpCount.setText(mGame.getRaise() + "");
        } else {
            mIconUpCountContainer.setVisibility(View.GONE);
        }

        // The hot icon uses the same tag cache as the avatar, so an unchanged URL is not loaded
        // again.
        if (mGame.statRank != null && !TextUtils.isEmpty(mGame.statRank.hotIcon)) {
            mIconHot.setVisibility(View.VISIBLE);
            if (mGame.statRank != null && !TextUtils.isEmpty(mGame.statRank.hotIcon) && !mGame.statRank.hotIcon.equals(mIconHot.getTag())) {
                ImageUtils.loadImageIntoViewWithDefaults(mIconHot, mGame.statRank.hotIcon);
                mIconHot.setTag(mGame.statRank.hotIcon);
            }
        } else {
            mIconHot.setVisibility(View.GONE);
        }
    }

    public void initStartRankView(CommonGameItemData data) {
        // A rank of 0 or less hides the rank text and shows the placeholder, if the layout has
        // one.
        if (data.rankValue <= 0) {
            mTvRank.setVisibility(View.GONE);
            if (mNoRankHolder != null) {
                mNoRankHolder.setVisibility(View.VISIBLE);
            }
        } else {

            // Ranks 1 to 3 use a bold italic font in orange; rank 4 and above use the default font
            // in grey, so rank 3 is orange and rank 4 is grey.
            if (data.rankValue <= 3) {
                mTvRank.setTypeface(FontManager.getInstance().getBoldFont(), Typeface.ITALIC);
                mTvRank.setTextColor(mTvRank.getResources().getColor(R.color.color_main_orange));
            } else {
                mTvRank.setTypeface(Typeface.DEFAULT);
                mTvRank.setTextColor(mTvRank.getResources().getColor(R.color.color_main_grey_4));
            }
            mTvRank.setText(String.valueOf(data.rankValue));
            mTvRank.setVisibility(View.VISIBLE);

            if (mNoRankHolder != null) {
                mNoRankHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Converts each GameTag into a ContentTag with its id turned into a string; a null or empty
     * tag list hides the tag layout.
     */
    public void initLineTags() {
        List<ContentTag> contentTags = new ArrayList<>();

        if (mGame.getTags() != null) {
            for (GameTag gameTag : mGame.getTags()) {
                ContentTag contentTag = new ContentTag();
                contentTag.tagId = gameTag.tagId + "";
                contentTag.tagValue = gameTag.tagName;

                contentTags.add(contentTag);
            }
        }

        if (contentTags.size() > 0) {
            mOneLineTagLayout.setVisibility(View.VISIBLE);
            mOneLineTagLayout.setData(contentTags);
        } else {
            mOneLineTagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisibleToUserDelay() {
        // The exposure event is logged only from this delayed visibility callback.
        super.onVisibleToUserDelay();

        statDisplay();
    }

    /**
     * Does nothing when no data is bound; otherwise it logs game_id (0 without a game) and
     * game_status, which is 2 for a downloadable game and 1 otherwise.
     */
    public void statDisplay() {
        if (getData() == null) {
            return;
        }

        BizLogBuilder.make("show").eventOfItemExpro()
                .setArgs("game_id", mGame != null ? mGame.getGameId() : 0)
                .setArgs("game_status", mGame != null && mGame.isDownloadAble() ? 2 : 1)
                .commit();
    }
}
