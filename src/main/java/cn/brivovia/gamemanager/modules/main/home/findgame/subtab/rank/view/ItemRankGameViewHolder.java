/*
 * Fills one row of a ranked game list from a GameItemData: the constructor looks up every child
 * view once, and bind copies the game's icon, name, rank, score, tags, gift, raise and hot badge
 * into them. bind also hands the game and a statistics Bundle to the status button, whose listener
 * swaps the description line for a download-info line. onBindItemData shows or hides the beta
 * guide, and onVisibleToUserDelay logs an exposure event from the mData and mGame that bind
 * stored. So bind must run before the exposure log can carry game details.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.gamemanager.GameStatusButton;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.tag.OneLineTagLayout;
import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.model.content.ContentTag;
import cn.brivovia.gamemanager.model.game.Evaluation;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.GameTag;
import cn.brivovia.gamemanager.model.game.StatRank;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractFindGameItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.library.imageload.NGImageView;

import com.r2.diablo.atlog.BizLogBuilder;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

import app.view2.ViewHolder2;

import app.font.FontManager;

/**
 * The view holder is built once and rebound many times, so each branch in bind sets visibility
 * both ways to clear state left by the previous item.
 */
public class ItemRankGameViewHolder extends AbstractFindGameItemViewHolder<GameItemData> implements ViewHolder2 {
    /**
     * Stays null until the first beta game is bound, because the stub is inflated lazily.
     */
    public View mBetaGuidView;
    public final NGImageView mAvatar;
    public final TextView mTvScore;
    public final View mIvScore;
    public final TextView mTVDescript;
    public final OneLineTagLayout mOneLineTagLayout;
    public final TextView mTvName;
    public final TextView mTvRank;
    public final NGImageView mIconHot;
    public final TextView mIconUpCount;
    public final View mIconGift, mSecondLine, mIconUpCountContainer, mIconRecommend, mBigEventArea, mNoRankHolder;
    /**
     * Row position used for statistics; it is only sent when above zero, so the default of zero
     * means no position.
     */
    public int mPostion;
    public final GameStatusButton mBtnGameStatus;
    public final View mDownloadInfoContainer;

    private Game mGame;
    public final ImageView mIvNetWork;
    public final TextView mTvDownloadInfo;
    public GameItemData mData;
    public final ViewStub mBetaGuidViewStub;

    /**
     * Delegates with position 0, which bind treats as no position.
     */
    public ItemRankGameViewHolder(View view) {
        this(view, 0);
    }

    public ItemRankGameViewHolder(View view, int position) {
        super(view);
        mPostion = position;
        // The description and recommend views and the big event area start hidden; bind later
        // toggles the description but never the other two.
        view.setBackgroundResource(R.color.color_bg);
        mNoRankHolder = view.findViewById(R.id.no_rank_holder);
        mAvatar = (NGImageView) view.findViewById(R.id.avatar);
        mTvScore = (TextView) view.findViewById(R.id.tv_game_score);
        mIvScore = view.findViewById(R.id.iv_game_score);
        mTvScore.setTypeface(FontManager.getInstance().getBoldFont());
        mTVDescript = (TextView) view.findViewById(R.id.game_descript);
        mOneLineTagLayout = (OneLineTagLayout) view.findViewById(R.id.oneline_tags);
        mBigEventArea = view.findViewById(R.id.big_event);
        mTvName = (TextView) view.findViewById(R.id.tv_game_name);
        mTvRank = (TextView) view.findViewById(R.id.tv_rank);
        mIconGift = view.findViewById(R.id.game_has_gift_icon);
        mIconHot = (NGImageView) view.findViewById(R.id.hot_icon);
        mSecondLine = view.findViewById(R.id.second_line);
        mIconUpCount = (TextView) view.findViewById(R.id.up_count);
        mIconUpCount.setTypeface(FontManager.getInstance().getBoldFont());
        mIconRecommend = view.findViewById(R.id.game_recommend_icon);
        mIconRecommend.setVisibility(View.GONE);
        mIconUpCountContainer = view.findViewById(R.id.up_count_container);
        mBtnGameStatus = (GameStatusButton) view.findViewById(R.id.btn_game_status);

        mDownloadInfoContainer = view.findViewById(R.id.app_game_info_container2);
        mIvNetWork = (ImageView) view.findViewById(R.id.iv_game_download_icon);
        mTvDownloadInfo = (TextView) view.findViewById(R.id.tv_game_info);
        mBetaGuidViewStub = (ViewStub) $(R.id.beta_guid_view_stub);
        mBigEventArea.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public void setTag(Object object) {
        itemView.setTag(object);
    }

    @Override
    public Object getTag() {
        return itemView.getTag();
    }

    @Override
    public void bind(GameItemData itemData) {
        mData = itemData;
        final int rankValue = itemData.rankValue;
        mGame = itemData.game;

        // The statistics Bundle defaults column_name to "all" when cateTag is null. An empty
        // cateTag still gives column_name "" and adds no card_name, while a non-empty one such as
        // "rpg" sets both keys to "rpg".
        Bundle bundle = new BundleBuilder2()
                .putString("column_name", itemData.cateTag == null ? "all" : itemData.cateTag)
                .create();
        if (mPostion > 0) {
            bundle.putString("position", "" + mPostion);
        }
        if (!TextUtils.isEmpty(itemData.cateTag)) {
            bundle.putString("card_name", itemData.cateTag);
        }
        // Registers a listener for this row; its callbacks change views that belong to whichever
        // item the holder shows at that time.
        mBtnGameStatus.setData(mGame, bundle, new DownloadInfoListener() {
            @Override
            public void onAddResult(boolean success) {
                if (success) {
                    // Sent only after a successful add, with an empty Bundle, so receivers get
                    // just the notification name.
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("game_download_anim_btn", new BundleBuilder2().create()));
                }
            }

            @Override
            public void onDownloadInfoChange(int networkState, CharSequence disableInfo) {
                // Empty disable info means downloading is possible, so the normal description line
                // returns.
                if (TextUtils.isEmpty(disableInfo)) {
                    mDownloadInfoContainer.setVisibility(View.GONE);
                    mTVDescript.setVisibility(View.VISIBLE);
                } else {
                    mDownloadInfoContainer.setVisibility(View.VISIBLE);
                    mTVDescript.setVisibility(View.GONE);

                    // -1: no network, 0: wifi
                    mIvNetWork.setVisibility(networkState == -1 ? View.GONE : View.VISIBLE);
                    mIvNetWork.setImageResource(networkState == 0 ?
                            R.drawable.ic_ng_list_download_net_wifi_icon :
                            R.drawable.ic_ng_list_download_net_mobiledate_icon);
                    mTvDownloadInfo.setText(disableInfo);
                }
            }
        });

        // The URL is kept in the view's tag, so rebinding the same game skips a reload, and a new
        // URL replaces the old image. An empty URL leaves the previous image and tag in place.
        if (!TextUtils.isEmpty(mGame.getIconUrl())
                && !mGame.getIconUrl().equals(mAvatar.getTag())) {
            ImageUtils.loadImageIntoViewWithOptions(mAvatar, mGame.getIconUrl(),
                    ImageUtils.getDefaultOptions().setRadius(DensityUtils.dpToPx(getContext(), 12.5F)));
            mAvatar.setTag(mGame.getIconUrl());
        }

        mTvName.setText(mGame.getGameName());
        // Selects the name view after 1.5 seconds. The Runnable keeps this holder reachable until
        // it runs.
        mTvName.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvName != null) {
                    mTvName.setSelected(true);
                }
            }
        }, 1500);

        // A second line (tags or a score) shrinks the name from 14 to 13 dip, leaving room for
        // both lines.
        if (isSecondExist(mGame)) {
            mSecondLine.setVisibility(View.VISIBLE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            mSecondLine.setVisibility(View.GONE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // A missing evaluation gives an empty description rather than stale text.
        mTVDescript.setText(mGame.evaluation == null ? "" : mGame.evaluation.instruction);

        // The score shows only if it parses to a positive number: "8.5" is shown, while "0", "-1"
        // and "abc" (parsed to 0) are hidden.
        if (TextUtils.isEmpty(mGame.getExpertScore()) || parseScore(mGame.getExpertScore()) <= 0) {
            mTvScore.setVisibility(View.GONE);
            mIvScore.setVisibility(View.GONE);
        } else {
            mTvScore.setText(mGame.getExpertScore());
            mTvScore.setVisibility(View.VISIBLE);
            mIvScore.setVisibility(View.VISIBLE);
        }

        // rank
        if (rankValue < 0) {
            mTvRank.setVisibility(View.GONE);
            if (mNoRankHolder != null) {
                mNoRankHolder.setVisibility(View.VISIBLE);
            }
        } else {
            // Ranks 3 and below, zero included, get bold italic orange text; for example, 2 is
            // orange and 7 is plain grey. Both branches set typeface and color, so recycled rows
            // do not keep the top-three style.
            if (rankValue <= 3) {
                mTvRank.setTypeface(FontManager.getInstance().getBoldFont(), Typeface.ITALIC);
                mTvRank.setTextColor(mTvRank.getResources().getColor(R.color.color_main_orange));
            } else {
                mTvRank.setTypeface(Typeface.DEFAULT);
                mTvRank.setTextColor(mTvRank.getResources().getColor(R.color.color_999999));
            }
            mTvRank.setText(String.valueOf(rankValue));
            mTvRank.setVisibility(View.VISIBLE);
            if (mNoRankHolder != null) {
                mNoRankHolder.setVisibility(View.GONE);
            }
        }

        // Converts each GameTag to a ContentTag, turning the numeric id into a string, because the
        // tag layout takes ContentTag items.
        List<ContentTag> tags = new ArrayList<>();
        if (mGame.getTags() != null) {
            for (GameTag tag : mGame.getTags()) {
                ContentTag contentTag = new ContentTag();
                contentTag.tagId = "" + tag.tagId;
                contentTag.tagValue = tag.tagName;
                tags.add(contentTag);
            }
        }
        if (tags.size() > 0) {
            mOneLineTagLayout.setVisibility(View.VISIBLE);
            mOneLineTagLayout.setData(tags);
        } else {
            mOneLineTagLayout.setVisibility(View.GONE);
        }

        mIconGift.setVisibility(mGame.hasGift() ? View.VISIBLE : View.GONE);
        // Only a positive raise shows the badge, so 5 shows "5" while 0 or a negative value hides
        // it.
        if (mGame.getRaise() > 0) {
            mIconUpCountContainer.setVisibility(View.VISIBLE);
            mIconUpCountContainer.setBackgroundResource(R.drawable.ic_ng_rankup_bg_img);
            mIconUpCount.setText("" + mGame.getRaise());
        } else {
            mIconUpCountContainer.setVisibility(View.GONE);
        }

        // hot
        if (mGame.statRank == null || TextUtils.isEmpty(mGame.statRank.hotIcon)) {
            mIconHot.setVisibility(View.GONE);
        } else {
            mIconHot.setVisibility(View.VISIBLE);
            if (mGame.statRank != null && !TextUtils.isEmpty(mGame.statRank.hotIcon)
                    && !mGame.statRank.hotIcon.equals(mIconHot.getTag())) {
                ImageUtils.loadImageIntoViewWithDefaults(mIconHot, mGame.statRank.hotIcon);
                mIconHot.setTag(mGame.statRank.hotIcon);
            }
        }
    }

    /**
     * True when the game has tags or a positive expert score, which decides whether the second
     * line is shown.
     */
    private boolean isSecondExist(Game game) {
        return hasLabel(game) || hasScore(game);
    }

    /**
     * A null tag list throws inside the try block, and the catch turns that into false.
     */
    private static boolean hasLabel(Game game) {
        boolean result = false;
        try {
            List<GameTag> tags = game.getTags();
            if (tags.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            // no tags
        }
        return result;
    }

    /**
     * Reads the score from the evaluation directly. A null evaluation, a null score or text that
     * is not a number all end in the catch and count as no score.
     */
    private static boolean hasScore(Game game) {
        boolean result = false;
        try {
            String score = game.evaluation.expertScore;
            if (Float.parseFloat(score) > 0) {
                result = true;
            }
        } catch (Throwable e) {
            // missing or unparsable score
        }
        return result;
    }

    /**
     * Returns 0 for empty or unparsable text, so callers can treat any value of 0 or less as no
     * score.
     */
    private float parseScore(String score) {
        if (TextUtils.isEmpty(score)) {
            return 0f;
        } else {
            try {
                return Float.parseFloat(score);
            } catch (Exception e) {
                return 0f;
            }
        }
    }

    public void setPosition(int position) {
        mPostion = position;
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        if (mData != null) {
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("column_name", mData.cateTag == null ? "all" : mData.cateTag)
                    .setArgs("game_id", mGame == null ? 0 : mGame.getGameId())
                    .setArgs("game_status", mGame != null && (mGame.isDownloadAble()) ? 2 : 1)
                    .commit();
        }
    }

    @Override
    public void onBindItemData(GameItemData itemData) {
        super.onBindItemData(itemData);
        handleBetaGuidView(itemData);
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and later binds only
     * toggle its visibility. Non-beta rows hide it only if it already exists.
     */
    public void handleBetaGuidView(GameItemData itemData) {
        if (itemData.game.isBetaTask()) {
            if (mBetaGuidView == null) {
                mBetaGuidView = mBetaGuidViewStub.inflate();
            }
            mBetaGuidView.setVisibility(View.VISIBLE);
        } else {
            if (mBetaGuidView != null) {
                mBetaGuidView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the game from the last bind, or null before the first one.
     */
    public Game getGame() {
        return mGame;
    }

}
