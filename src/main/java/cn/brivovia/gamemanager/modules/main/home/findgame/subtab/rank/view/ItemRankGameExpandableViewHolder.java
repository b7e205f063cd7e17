/*
 * Shows one game row in a ranking list and can open a strip of recommended games beneath it. bind
 * fills the row from a GameItemData and wires the download status button; tapping the row opens
 * the game detail page. When the button reports an add result, it broadcasts
 * NOTIFY_DOWNLOAD_EXPAND with the game id. Each attached holder registered for that name handles
 * it in onNotify: the holder showing that game toggles its strip, and any other holder that is
 * open closes. Opening inflates the strip on first use, animates its height, then loads up to
 * three recommendations. If the load fails or returns nothing, an error shows and the strip folds
 * back after three seconds.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import download.stat.DownloadStatReporter;

import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.GameStatusButton;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.tag.OneLineTagLayout;
import cn.brivovia.gamemanager.model.content.ContentTag;
import cn.brivovia.gamemanager.model.game.Adm;
import cn.brivovia.gamemanager.model.game.Evaluation;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.GameTag;
import cn.brivovia.gamemanager.model.game.RecommendColumn;
import cn.brivovia.gamemanager.model.game.StatRank;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractFindGameItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend.HorizontalRecGameChildView;
import cn.brivovia.gamemanager.recommend.LegacyRecommendModel;
import cn.brivovia.gamemanager.recommend.pojo.RecommendContext;
import cn.brivovia.gamemanager.recommend.pojo.RecommendPage;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;

import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.BundleBuilder2;

import ui2.DensityUtils;

import app.font.FontManager;

import app.view2.ViewHolder2;

import app.keys2.BundleUtils2;

public class ItemRankGameExpandableViewHolder extends AbstractFindGameItemViewHolder<GameItemData> implements ViewHolder2 {

    public final View mGameLy;
    public final NGImageView mAvatar;
    public final OneLineTagLayout mOneLineTagLayout;
    public final TextView mTvRank;
    public final View mIconGift;
    public final NGImageView mIconHot;
    public final TextView mIconUpCount;
    public final GameStatusButton mBtnGameStatus;
    public final View mIconRecommend;
    public final TextView mTVDescript;
    public final TextView mTvName;
    public final TextView mTvScore;
    public final View mIvScore;
    public final View mNoRankHolder;
    public final View mBigEventArea;
    public final View mIconUpCountContainer;
    public final View mSecondLine;
    public final View mDownloadInfoContainer;
    public final TextView mTvDownloadInfo;
    public final ImageView mIvNetWork;
    public final ViewStub mExpandViewStub;
    public final ViewStub mBetaGuidViewStub;
    public HorizontalRecGameChildView mExpandChildView;
    /**
     * Written into the download button's stat bundle as "position" only when above 0, so the
     * one-argument constructor (which passes 0) never adds it.
     */
    public int mPostion;
    public GameItemData mData;
    public View mBetaGuidView;
    /**
     * Reused across fetches; each successful response clears it and refills it with at most three
     * games.
     */
    public ArrayList<Game> mRecommendList = new ArrayList<>();
    /**
     * Set by the animator's start callback and cleared by its end callback; while true,
     * showOrHideExpand ignores every call.
     */
    public boolean isUnderAnimation = false;
    public boolean mCanExpand = true;
    /**
     * Flipped as soon as an animation starts, not when it ends, so it holds the target state even
     * mid-animation.
     */
    public boolean mIsExpand = false;
    public ValueAnimator mExpandAnimator;
    public int mExpandHeight;
    private static final String NOTIFY_DOWNLOAD_EXPAND = "notify_download_expand";
    private ExpandStateListener mExpandStateListener;
    /**
     * Assigned only in bind; the click, download and notification paths all read it, so they
     * assume bind has already run.
     */
    private Game mGame;

    public ItemRankGameExpandableViewHolder(View itemView) {
        this(itemView, 0);
    }

    public ItemRankGameExpandableViewHolder(View itemView, int position) {
        super(itemView);
        mPostion = position;
        itemView.setBackgroundResource(R.color.color_bg);
        mNoRankHolder = itemView.findViewById(R.id.no_rank_holder);
        mGameLy = itemView.findViewById(R.id.game_ly);
        mAvatar = (NGImageView) itemView.findViewById(R.id.avatar);

        mTvScore = (TextView) itemView.findViewById(R.id.tv_game_score);

        mIvScore = itemView.findViewById(R.id.iv_game_score);

        mTvScore.setTypeface(FontManager.getInstance().getBoldFont());

        mTVDescript = (TextView) itemView.findViewById(R.id.game_descript);
        mOneLineTagLayout = (OneLineTagLayout) itemView.findViewById(R.id.oneline_tags);
        mBigEventArea = itemView.findViewById(R.id.big_event);
        mTvName = (TextView) itemView.findViewById(R.id.tv_game_name);
        mTvRank = (TextView) itemView.findViewById(R.id.tv_rank);
        mIconGift = itemView.findViewById(R.id.game_has_gift_icon);
        mIconHot = (NGImageView) itemView.findViewById(R.id.hot_icon);

        mSecondLine = itemView.findViewById(R.id.second_line);
        mIconUpCount = (TextView) itemView.findViewById(R.id.up_count);
        mIconUpCount.setTypeface(FontManager.getInstance().getBoldFont());
        mIconRecommend = itemView.findViewById(R.id.game_recommend_icon);
        mIconRecommend.setVisibility(View.GONE);

        mIconUpCountContainer = itemView.findViewById(R.id.up_count_container);
        mBtnGameStatus = (GameStatusButton) itemView.findViewById(R.id.btn_game_status);
        mDownloadInfoContainer = itemView.findViewById(R.id.app_game_info_container2);
        mIvNetWork = (ImageView) itemView.findViewById(R.id.iv_game_download_icon);
        mTvDownloadInfo = (TextView) itemView.findViewById(R.id.tv_game_info);

        mExpandViewStub = (ViewStub) $(R.id.expand_view_stub);
        mBetaGuidViewStub = (ViewStub) $(R.id.beta_guid_view_stub);
        // Full height of the opened strip, 266.5 dp converted to pixels; the expand animation runs
        // between 0 and this value.
        mExpandHeight = DensityUtils.dip2px(getContext(), 266.5f);
        mBigEventArea.setVisibility(View.GONE);

        if (mGameLy != null) {
            mGameLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that arrives before the first bind is ignored, because there is no
                    // game to open yet.
                    if (mData == null) return;
                    jumpToDetail(mData.game, mData.cateTag);
                }
            });
        }
    }

    /**
     * Any failure counts as no score, including a null evaluation and a null or non-numeric
     * string, because Throwable is caught. For example "8.5" gives true, while "0" and "abc" give
     * false.
     */
    private static boolean hasScore(Game game) {
        try {
            if (Float.parseFloat(game.evaluation.expertScore) > 0) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Null tags throw inside the try and are reported as no label, the same as an empty list.
     */
    private static boolean hasLabel(Game game) {
        try {
            if (game.getTags().size() > 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * True when the row has tags or a positive expert score; bind uses it to choose the name's
     * text size.
     */
    private boolean isSecondExist(Game game) {
        return hasLabel(game) || hasScore(game);
    }

    /**
     * Null, empty or unparseable input gives 0; "9.2" gives 9.2f. Callers treat 0 or less as no
     * score.
     */
    private float parseScore(String score) {
        if (TextUtils.isEmpty(score)) return 0f;
        try {
            return Float.parseFloat(score);
        } catch (Exception e) {

        }
        return 0f;
    }

    @Override
    public void bind(GameItemData data) {
        // Stored first because getStatArgs further down and the click listener both read mData.
        mData = data;
        final int rankValue = data.rankValue;
        mGame = data.game;
        // Positions passed to tracking are 1-based, so the first adapter item reports 1.
        bindStat(mGameLy, data, data.cateTag, "yx_item", getItemPosition() + 1);


        BundleBuilder2 builder = new BundleBuilder2();
        // A null category is reported as "all". An empty category is passed through as empty, and
        // the check below then leaves out card_name.
        Bundle bundle = builder.putString("column_name", data.cateTag == null ? "all" : data.cateTag).build();
        if (mPostion > 0) {
            bundle.putString("position", mPostion + "");
        }
        if (!TextUtils.isEmpty(data.cateTag)) {
            bundle.putString("card_name", data.cateTag);
        }
        // Adds the algorithm stat map of the data just stored in mData, so this line depends on
        // the assignment at the start of bind.
        bundle.putBundle("args_stat", getStatArgs());

        mBtnGameStatus.setData(mGame, bundle, new DownloadInfoListener() {
            @Override
            public void onDownloadInfoChange(int type, CharSequence info) {
                // The download text and the description share one slot: an empty info shows the
                // description, and a non-empty one replaces it.
                if (TextUtils.isEmpty(info)) {
                    mDownloadInfoContainer.setVisibility(View.GONE);
                    mTVDescript.setVisibility(View.VISIBLE);
                } else {
                    mDownloadInfoContainer.setVisibility(View.VISIBLE);
                    mTVDescript.setVisibility(View.GONE);
                    // Type -1 hides the network icon, 0 shows the Wi-Fi icon, and any other value
                    // shows the mobile data icon.
                    mIvNetWork.setVisibility(type == -1 ? View.GONE : View.VISIBLE);
                    mIvNetWork.setImageResource(
                            type == 0 ? R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                    mTvDownloadInfo.setText(info);
                }
            }

            @Override
            public void onAddResult(boolean isSuccess) {
                // Sent whether the add succeeded or not. This holder is registered for the name
                // too, so its own onNotify toggles the strip.
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(
                        NOTIFY_DOWNLOAD_EXPAND,
                        new BundleBuilder2().putInt("gameId", mGame.getGameId()).build()));
                if (isSuccess) {
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("game_download_anim_btn", new BundleBuilder2().build()));
                }
            }
        });

        // The view tag remembers the URL last loaded, so rebinding a recycled holder to the same
        // icon skips a reload.
        if (!TextUtils.isEmpty(mGame.getIconUrl())) {
            if (!mGame.getIconUrl().equals(mAvatar.getTag())) {
                ImageUtils.loadImageIntoViewWithOptions(mAvatar, mGame.getIconUrl(), ImageUtils.getDefaultOptions()
                        .setRadius(DensityUtils.dip2px(getContext(), 12.5f)));
                mAvatar.setTag(mGame.getIconUrl());
            }
        }

        mTvName.setText(mGame.getGameName());
        // The name is marked selected only after 1500 ms. Any selection-driven effect on the
        // TextView therefore starts after a pause instead of at bind time.
        mTvName.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mTvName) {
                    mTvName.setSelected(true);
                }
            }
        }, 1500);

        // With a tag or score line present, the name drops to 13 dp; without one it stays at 14
        // dp.
        if (isSecondExist(mGame)) {
            mSecondLine.setVisibility(View.VISIBLE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            mSecondLine.setVisibility(View.GONE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // A missing evaluation shows an empty description rather than leaving the previous row's
        // text.
        Evaluation evaluation = mGame.evaluation;
        mTVDescript.setText(evaluation == null ? "" : evaluation.instruction);

        // Empty, zero, negative or unparseable scores hide the score pair. Otherwise the raw
        // string is shown unchanged, so "8.50" appears as "8.50".
        if (TextUtils.isEmpty(mGame.getExpertScore()) || parseScore(mGame.getExpertScore()) <= 0f) {
            mTvScore.setVisibility(View.GONE);
            mIvScore.setVisibility(View.GONE);
        } else {
            mTvScore.setText(mGame.getExpertScore());
            mTvScore.setVisibility(View.VISIBLE);
            mIvScore.setVisibility(View.VISIBLE);
        }

        // A negative rank shows the placeholder. Every value up to 3, including 0, gets the bold
        // italic orange style, and 4 and above get the default grey style.
        if (rankValue < 0) {
            mTvRank.setVisibility(View.GONE);
            if (mNoRankHolder != null) {
                mNoRankHolder.setVisibility(View.VISIBLE);
            }
        } else {
            if (rankValue <= 3) {
                mTvRank.setTypeface(FontManager.getInstance().getBoldFont(), Typeface.ITALIC);
                mTvRank.setTextColor(mTvRank.getResources().getColor(
                        R.color.color_main_orange));
            } else {
                mTvRank.setTypeface(Typeface.DEFAULT);
                mTvRank.setTextColor(mTvRank.getResources().getColor(
                        R.color.color_999999));
            }
            mTvRank.setText(String.valueOf(rankValue));
            mTvRank.setVisibility(View.VISIBLE);
            if (mNoRankHolder != null) {
                mNoRankHolder.setVisibility(View.GONE);
            }
        }

        // Game tags are copied into ContentTag objects, with the numeric id turned into a string,
        // because the tag layout takes that type.
        List<ContentTag> tags = new ArrayList<ContentTag>();
        if (mGame.getTags() != null) {
            for (GameTag gameTag : mGame.getTags()) {
                ContentTag tag = new ContentTag();
                tag.tagId = "" + gameTag.tagId;
                tag.tagValue = gameTag.tagName;
                tags.add(tag);
            }
        }

        if (tags.size() > 0) {
            mOneLineTagLayout.setVisibility(View.VISIBLE);
            mOneLineTagLayout.setData(tags);
        } else {
            mOneLineTagLayout.setVisibility(View.GONE);
        }

        Game itemData = mGame;
        mIconGift.setVisibility(itemData.hasGift() ? View.VISIBLE : View.GONE);

        // A positive rise shows the badge with the count, so a rise of 5 shows "5"; zero or a fall
        // hides it.
        if (mGame.getRaise() > 0) {
            mIconUpCountContainer.setVisibility(View.VISIBLE);
            mIconUpCountContainer.setBackgroundResource(R.drawable.ic_ng_rankup_bg_img);
            mIconUpCount.setText("" + mGame.getRaise());
        } else {
            mIconUpCountContainer.setVisibility(View.GONE);
        }
        if (mGame.statRank != null && !TextUtils.isEmpty(mGame.statRank.hotIcon)) {
            mIconHot.setVisibility(View.VISIBLE);

            if (mGame.statRank != null && !TextUtils.isEmpty(mGame.statRank.hotIcon)) {
                // Like the avatar, the tag caches the last hot icon URL so a rebind with the same
                // icon does not reload it.
                if (!mGame.statRank.hotIcon.equals(mIconHot.getTag())) {
                    ImageUtils.loadImageIntoViewWithDefaults(mIconHot, mGame.statRank.hotIcon);
                    mIconHot.setTag(mGame.statRank.hotIcon);
                }
            }
        } else {
            mIconHot.setVisibility(View.GONE);
        }
    }


    /**
     * Collapses with no animation by zeroing alpha and height and clearing mIsExpand. It does not
     * stop a running animator; the detach path cancels that separately.
     */
    public void hideExpandImmediate() {
        if (!mCanExpand) return;
        if (mExpandChildView != null && mExpandChildView.getRootView() != null) {
            ViewCompat.setAlpha(mExpandChildView.getRootView(), 0);
            mExpandChildView.getLayoutParams().height = 0;
            mExpandChildView.requestLayout();
        }
        mIsExpand = false;
        if (mExpandStateListener != null) {
            mExpandStateListener.onExpandStateChanged(false);
        }
    }

    /**
     * Calls made during an animation are dropped, so quick repeated taps cannot reverse an
     * animation halfway through.
     */
    public void showOrHideExpand() {
        if (!mCanExpand) return;
        if (isUnderAnimation) {
            return;
        }

        // A ViewStub leaves its parent once inflated, so a non-null parent means this is the first
        // expansion and the strip must be created.
        if (mExpandViewStub.getParent() != null) {
            mExpandViewStub.inflate();
            mExpandChildView = (HorizontalRecGameChildView) $(R.id.rec_game_view);
            mExpandChildView.setBackgroundResource(R.color.color_f8f8f8);
        }
        if (mExpandChildView != null) {
            playExpandAnimation();
        }
    }

    /**
     * Builds the animator once and reuses it, changing only its start and end values. The end
     * callback reads mIsExpand, already flipped at start: true means the strip just opened and
     * loading begins, false means it just closed and is hidden.
     */
    private void playExpandAnimation() {
        if (null == mExpandAnimator) {
            mExpandAnimator = ValueAnimator.ofInt(0, 0);
            mExpandAnimator.setDuration(300);
            mExpandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    // Each frame writes the animated height straight into the layout params and
                    // requests a layout, so the list row grows or shrinks with the animation.
                    mExpandChildView.getLayoutParams().height = value;
                    mExpandChildView.requestLayout();
                }
            });

            mExpandAnimator.removeAllListeners();
            mExpandAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                    isUnderAnimation = false;
                    if (mIsExpand) {
                        mExpandChildView.showLoading(true);
                        getRecGames("fl");
                    } else {
                        ViewCompat.setAlpha(mExpandChildView.getRootView(), 0);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    isUnderAnimation = true;
                }

            });
        }

        // When closed, with mIsExpand false, the strip runs from 0 to mExpandHeight; when open it
        // runs from mExpandHeight back to 0.
        int startValue = mIsExpand ? mExpandHeight : 0;
        int endValue = mIsExpand ? 0 : mExpandHeight;
        mExpandAnimator.setIntValues(startValue, endValue);

        if (mExpandAnimator.isRunning()) mExpandAnimator.cancel();
        mExpandAnimator.start();
        // Flipped after start so that the end callback and the state listener see the state being
        // moved toward.
        mIsExpand = !mIsExpand;
        if (mExpandStateListener != null) {
            mExpandStateListener.onExpandStateChanged(mIsExpand);
        }
    }

    /**
     * Asks the recommendation model for one column of three items on page 1. The request is keyed
     * by the given page name (always "fl" from the end callback) and the current game id.
     */
    private void getRecGames(String column) {
        LegacyRecommendModel model = new LegacyRecommendModel("9app_i2i");
        RecommendPage mPage = new RecommendPage();
        mPage.columnPage = 1;
        mPage.columnSize = 1;
        mPage.itemSize = 3;
        RecommendContext context = new RecommendContext();
        context.currentPage = column;
        context.game = String.valueOf(mGame.getGameId());
        model.setContext(context);
        model.setPage(mPage);

        model.refresh(false, new ListDataCallback<ArrayList<RecommendColumn>, Void>() {
            @Override
            public void onSuccess(ArrayList<RecommendColumn> recommendColumns, Void endItem) {
                mRecommendList.clear();
                String tipString = null;
                if (recommendColumns != null && recommendColumns.size() > 0) {
                    RecommendColumn column = recommendColumns.get(0);
                    ArrayList<Game> games = column.getList();
                    if (games != null) {
                        // Copies at most the first three games, so five returned games give three
                        // and two returned games give two.
                        for (int i = 0; i <= 2; i++) {
                            if (i < games.size()) {
                                mRecommendList.add(games.get(i));
                            } else {
                                break;
                            }
                        }

                    }
                    final Map<String, String> ext = column.getExt();
                    if (ext != null) {
                        tipString = ext.get("tip");
                    }
                    // A missing or empty "tip" entry falls back to a formatted default that
                    // includes this row's game name.
                    if (TextUtils.isEmpty(tipString)) {
                        tipString = String.format("<span  color=\"#F67B29\"><font color=\"#666666\">下载了</font> <font color=\"#F67B29\">%s</font> <font color=\"#666666\">的人还会下载:</font></span >", mGame.getGameName());
                    }
                }

                //数据为空，说明获取数据异常，隐藏扩展子项
                if (mRecommendList.size() == 0) {
                    hideExpandForError();
                } else {
                    // Reached only when at least one game was copied, which means a first column
                    // existed and tipString was filled. The strip therefore never gets a null tip.
                    mExpandChildView.showLoading(false);
                    Bundle statBundle = new BundleBuilder2()
                            .putString("column_name", mData.cateTag)
                            .putString("column_element_name", "xlyx")
                            .build();
                    mExpandChildView.setData(mRecommendList, tipString, mGame.getGameId(), statBundle);
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                hideExpandForError();
            }
        });
    }

    @Override
    public void onBindItemData(GameItemData data) {
        super.onBindItemData(data);
        handleBetaGuidView(data);
    }

    /**
     * The guide stub is inflated on the first beta game only and reused after that. A non-beta
     * game hides an existing guide and does nothing if none was ever inflated.
     */
    private void handleBetaGuidView(GameItemData data) {
        if (data.game.isBetaTask()) {
            if (mBetaGuidView == null) {
                mBetaGuidView = mBetaGuidViewStub.inflate();
            }
            mBetaGuidView.setVisibility(View.VISIBLE);
        } else if (mBetaGuidView != null) {
            mBetaGuidView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the target state, so it is true during an opening animation and false during a
     * closing one.
     */
    public boolean isExpand() {
        return mIsExpand;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach means only holders currently on screen react to download
        // broadcasts.
        FrameworkManager.getInstance().getEnvironment().registerNotification(NOTIFY_DOWNLOAD_EXPAND, this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(NOTIFY_DOWNLOAD_EXPAND, this);
        // The row is collapsed after unregistering so a holder that is recycled later does not
        // come back expanded, even when it leaves mid-animation.
        if (isExpand() || isUnderAnimation) {
            hideExpandImmediate();
            // mIsExpand is already false here, so the end callback fired by cancel takes the hide
            // branch and does not start a fetch.
            if (mExpandAnimator != null) mExpandAnimator.cancel();
        }
    }

    /**
     * Notifications without a bundle are ignored. For example, with game 10 open and an add on
     * game 20, holder 20 opens and holder 10 closes. A toggle that arrives during an animation is
     * dropped by showOrHideExpand.
     */
    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if (notification.bundleData == null) return;
        if (NOTIFY_DOWNLOAD_EXPAND.equals(notification.messageName)) {
            int gameId = BundleUtils2.getInt(notification.bundleData, "gameId");
            //点击的是本游戏的下载按钮，刷新
            if (mGame.getGameId() == gameId) {
                showOrHideExpand();
            } else if (isExpand()) {
                // 点击的是其他游戏的下载按钮，当前被展开，隐藏
                showOrHideExpand();
            }
        }
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }

    /**
     * Records exposure tracking on the given view. The third argument is stored as card_name and
     * the fourth as sub_card_name. Only the "yx_item" card is marked dynamic and gets the
     * algorithm and filter params, and a game with a gift adds k1=1.
     */
    public void bindStat(View statExposureView, GameItemData data, String subCardName, String cardName, int position) {
        if (data == null || data.game == null) {
            return;
        }
        TrackItem trackItem = TrackItem.bindTrackItem(statExposureView, "").putParam("card_name", subCardName).putParam("sub_card_name", cardName)
                .putParam("game_id", data.game.getGameIdStr()).putParam("game_name", data.game.getGameName()).putParam("item_type", "game")
                .putParam("status", DownloadStatReporter.getGameStatusAndSync(data.game)).putParam("position", position);

        if (TextUtils.equals("yx_item", cardName)) {
            trackItem.markCDynamic();
            trackItem.putAllParams(data.getAlgorithmStatMap());
            trackItem.putAllParams(data.filter);
        }

        if (data.game.hasGift()) {
            trackItem.putParam("k1", "1");
        }
    }

    /**
     * Copies the algorithm stat map into a Bundle for the download button; before the first bind
     * it returns an empty bundle.
     */
    private Bundle getStatArgs() {
        Bundle bundle = new Bundle();
        if (mData == null) return bundle;
        for (Map.Entry<String, String> entry : mData.getAlgorithmStatMap().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        return bundle;
    }

    /**
     * Passes the game id, source column and the game itself as a Parcelable. Ad position and
     * material ids are added only when the game carries ad data.
     */
    public void jumpToDetail(Game item, String fromColumn) {
        if (item == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", item.getGameId());
        bundle.putString("from_column", fromColumn);
        Adm adm = item.adm;
        if (adm != null) {
            bundle.putInt("ad_position", adm.adpId);
            bundle.putInt("ad_material", item.adm.admId);
        }
        bundle.putParcelable("game", item);
        NGNavigation.jumpTo(PageRouterMapping.GAME_DETAIL, bundle);
    }

    /**
     * Shows the error and, three seconds later, closes the strip only if it is still open. If the
     * user has already closed it, nothing happens, and a close attempted mid-animation is dropped.
     */
    private void hideExpandForError() {
        mExpandChildView.showErrorTip();
        mExpandChildView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsExpand) {
                    showOrHideExpand();
                }
            }
        }, 3000);
    }

    /**
     * Null until the first bind.
     */
    public Game getGame() {
        return mGame;
    }

    @Override
    public Object getTag() {
        return itemView.getTag();
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public void setTag(Object tag) {
        itemView.setTag(tag);
    }

    /**
     * Receives the target open state whenever it is toggled or force-closed.
     */
    public interface ExpandStateListener {
        void onExpandStateChanged(boolean isExpand);
    }
}
