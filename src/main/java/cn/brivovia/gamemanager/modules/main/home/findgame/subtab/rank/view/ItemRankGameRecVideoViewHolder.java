/*
 * Binds one row of a ranked game list: icon, name, score, rank, tags, badges and a
 * download/reserve button with tracking parameters. When a download is added, or the button is
 * clicked in the not-reserved or upgrade state, the holder broadcasts a notification carrying its
 * game id. Every attached holder listens for that notification. The holder whose game matches
 * toggles an expandable panel, and any other expanded holder collapses. The panel is inflated from
 * a ViewStub on first use and animated between zero and a fixed height. After it finishes opening,
 * recommended content for the game is requested and shown, and the panel closes again three
 * seconds after a failed request.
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

import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.gamemanager.GameStatusButton;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.tag.OneLineTagLayout;
import cn.brivovia.gamemanager.ButtonClickListener;
import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.model.content.ContentTag;
import cn.brivovia.gamemanager.model.game.Evaluation;
import cn.brivovia.gamemanager.model.game.Event;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.GameTag;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.GameDownloadRecContent;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractFindGameItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.pojo.GameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend.HorizontalRecVideoChildView;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import bundle.BundleBuilder;

import ui2.DensityUtils;

import holder.TagViewHolder;

import app.font.FontManager;

import cn.brivovia.library.util.BundleUtils2;

/**
 * Implements TagViewHolder by handing tag reads and writes to the item view, so callers can key
 * rows by a tag object.
 */
public class ItemRankGameRecVideoViewHolder extends AbstractFindGameItemViewHolder<GameItemData> implements TagViewHolder {


    /**
     * Notification name used both to broadcast and to listen. Holders register for it while
     * attached and unregister on detach, so only on-screen rows react.
     */
    private static final String NOTIFY_DOWNLOAD_REC_VIDEO_EXPAND = "notify_download_rec_video_expand";

    /**
     * Expanded panel height in dp. The constructor converts it once into pixels in mExpandHeight,
     * which is the animator's open end value.
     */
    private static final int EXPAND_HEIGHT = 183;
    /**
     * Scene id sent with every recommended-content request.
     */
    private static final int SCENE_ID = 1;
    public final View mNoRankHolder;
    public final View mGameLy;
    public final NGImageView mAvatar;
    public final TextView mTvScore;
    public final TextView mTVDescript;
    public final OneLineTagLayout mOneLineTagLayout;
    public final TextView mTvName;
    public final TextView mTvRank;
    public final View mIconGift;
    public final NGImageView mIconHot;
    public final View mSecondLine;
    public final TextView mIconUpCount;
    public final View mIconRecommend;
    public final View mIconUpCountContainer;
    public final View mBigEventArea;
    public final GameStatusButton mBtnGameStatus;
    public final View mDownloadInfoContainer;
    public final ImageView mIvNetWork;
    public final TextView mTvDownloadInfo;
    public final View mIvScore;
    public final ViewStub mExpandViewStub;
    public final ViewStub mBetaGuidViewStub;
    /**
     * True between the expand animator's start and end callbacks. While it is set,
     * showOrHideExpand returns early, so a second toggle cannot interrupt a running animation.
     */
    public boolean isUnderAnimation = false;
    /**
     * When false, both showOrHideExpand and hideExpandImmediate return without touching the panel
     * or the state.
     */
    public boolean mCanExpand = true;
    public int mExpandHeight;
    /**
     * Set by bind. The game-area click listener reads it, so clicks before the first bind do
     * nothing.
     */
    public GameItemData mData;
    /**
     * Created on the first toggle and reused afterwards. Only its start and end values change
     * between runs.
     */
    public ValueAnimator mExpandAnimator;
    /**
     * Stays null until the expand stub is inflated. playExpandAnimation is only reached once it is
     * non-null.
     */
    public HorizontalRecVideoChildView mExpandChildView;
    public View mBetaGuidView;
    /**
     * Position passed to the constructor. bind adds it to the button arguments only when it is
     * greater than zero.
     */
    public int mPostion;
    /**
     * Same object as mData.game, set in bind. The notification handler and the request callbacks
     * compare ids against it.
     */
    private Game mGame;
    /**
     * 默认是收起来的
     */
    public boolean mIsExpand = false;
    /**
     * When non-null, receives the new state after every animated toggle and after
     * hideExpandImmediate.
     */
    private ExpandStateListener mExpandStateListener;

    /**
     * Callback for observers of the panel state. The boolean is true when the panel is now open.
     */
    public interface ExpandStateListener {
        void onExpandStateChanged(boolean isExpand);
    }

    /**
     * Equivalent to passing position 0, so bind adds no "position" entry to the button arguments.
     */
    public ItemRankGameRecVideoViewHolder(View itemView) {
        this(itemView, 0);
    }

    /**
     * Looks up all row views once. The recommend icon and the big-event area are hidden here and
     * never shown again by this class.
     */
    public ItemRankGameRecVideoViewHolder(View itemView, int postion) {
        super(itemView);
        mPostion = postion;
        getView().setBackgroundResource(R.color.color_bg);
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
        // Both stubs stay uninflated until needed: the expand stub on the first toggle, the beta
        // stub when a beta-task game is bound.
        mExpandViewStub = (ViewStub) $(R.id.expand_view_stub);
        mBetaGuidViewStub = (ViewStub) $(R.id.beta_guid_view_stub);

        mExpandHeight = DensityUtils.dip2px(getContext(), EXPAND_HEIGHT);

        mBigEventArea.setVisibility(View.GONE);

        // The game area may be absent from the layout, in which case the row gets no detail click.
        if (mGameLy != null) {
            mGameLy.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mData != null) {
                        jumpToDetail(mData.game, mData.cateTag);
                    }
                }
            });
        }
    }

    public Game getGame() {
        return mGame;
    }

    /**
     * Attaches tracking parameters to the given view. When the item has no game, the id, name and
     * status are null and k1 is 0; otherwise k1 is 1 only when the game has a gift. Nothing is
     * bound for a null item.
     */
    public void bindStat(View bindView, GameItemData itemData, int position, int totalSize) {
        if (itemData != null) {
            TrackItem.bindTrackItem(bindView, "").putParam("card_name", "yxtm")
                    .putParam("game_id", itemData.game != null ? itemData.game.getGameIdStr() : null)
                    .putParam("game_name", itemData.game != null ? itemData.game.getGameName() : null)
                    .putParam("status", itemData.game != null ? DownloadStatReporter.getGameStatusAndSync(itemData.game) : null)
                    .putParam("k1", itemData.game != null && itemData.game.hasGift() ? 1 : 0)
                    .putParam("position", position)
                    .putParam("num", totalSize);
        }

    }

    /**
     * Refreshes every view from the item. Each branch sets visibility both ways, so a recycled
     * holder shows nothing left over from its previous game.
     */
    @Override
    public void bind(final GameItemData item) {
        mData = item;
        int raiseNum = item.rankValue;
        final Game game = item.game;
        mGame = game;
        int totalSize = getDataList().size();
        // Tracking position is 1-based: the item at adapter index 0 reports position 1 out of the
        // list's size.
        int pos = getItemPosition() + 1;
        bindStat(mGameLy, item, pos, totalSize);

        // A missing category tag is reported as "all".
        String columnName = item.cateTag == null ? "all" : item.cateTag;
        Bundle args = new BundleBuilder().putString("column_name", columnName).create();
        if (mPostion > 0) {
            args.putString("position", "" + mPostion);
        }
        // Null when the bound data has no game, in which case "args_stat" is simply omitted.
        Bundle statArgs = getStatArgs(pos, totalSize);
        if (statArgs != null) {
            args.putBundle("args_stat", statArgs);
        }

        // The listener swaps the description for live download info. Empty info restores the
        // description.
        mBtnGameStatus.setData(game, args,
                new DownloadInfoListener() {
                    @Override
                    public void onDownloadInfoChange(int networkType, CharSequence downloadInfo) {
                        // 调整显示
                        if (TextUtils.isEmpty(downloadInfo)) {
                            mDownloadInfoContainer.setVisibility(View.GONE);
                            mTVDescript.setVisibility(View.VISIBLE);
                        } else {
                            mDownloadInfoContainer.setVisibility(View.VISIBLE);
                            mTVDescript.setVisibility(View.GONE);
                            // A networkType of -1 hides the icon. 0 selects the Wi-Fi image, and
                            // any other value selects the mobile-data image.
                            mIvNetWork.setVisibility(networkType != -1 ? View.VISIBLE : View.GONE);
                            // 网络信息
                            mIvNetWork.setImageResource(
                                    networkType == 0 ? R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                            mTvDownloadInfo.setText(downloadInfo);
                        }
                    }

                    @Override
                    public void onAddResult(boolean result) {
                        // Broadcasts the expand notification for this game whatever the result, so
                        // this row toggles its panel. A true result also sends
                        // "game_download_anim_btn" with an empty bundle.
                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(NOTIFY_DOWNLOAD_REC_VIDEO_EXPAND
                                , new BundleBuilder().putInt("gameId", mGame.getGameId()).create()
                        ));
                        if (result) {
                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("game_download_anim_btn", new BundleBuilder().create()));//增加动画通知
                        }
                    }
                }
        );

        mBtnGameStatus.setOnButtonClickListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DownloadBtnConstant status) {
                // Only the not-reserved and upgrade statuses toggle the panel. Other button states
                // broadcast nothing here.
                if (DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE == status | DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE == status) {
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(NOTIFY_DOWNLOAD_REC_VIDEO_EXPAND
                            , new BundleBuilder().putInt("gameId", mGame.getGameId()).create()));
                }
            }
        });

        // The avatar's tag records the last loaded URL, so rebinding the same game skips a reload.
        // An empty URL leaves the previous image in place.
        if (!TextUtils.isEmpty(game.getIconUrl()) && !game.getIconUrl().equals(mAvatar.getTag())) {
            ImageUtils.loadImageIntoViewWithOptions(mAvatar
                    , game.getIconUrl()
                    , ImageUtils.getDefaultOptions().setRoundCorner(DensityUtils.dip2px(getContext(), 12.5f)));
            mAvatar.setTag(game.getIconUrl());
        }
        mTvName.setText(game.getGameName());
        // Selects the name 1500 ms after binding. TextView scrolls marquee text only while the
        // view is selected.
        mTvName.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mTvName) {
                    mTvName.setSelected(true);
                }
            }

        }, 1500);
        // The second line appears when the game has tags or a positive evaluation score. The name
        // then shrinks from 14 dp to 13 dp.
        if (isSecondExist(game)) {
            mSecondLine.setVisibility(View.VISIBLE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            mSecondLine.setVisibility(View.GONE);
            mTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        //游戏描述
        Evaluation evaluation = game.evaluation;
        // A game without an evaluation shows an empty description.
        mTVDescript.setText(evaluation == null ? "" : evaluation.instruction);

        //游戏评分
        if (TextUtils.isEmpty(game.getExpertScore())
                || parseScore(game.getExpertScore()) <= 0) {
            mTvScore.setVisibility(View.GONE);
            mIvScore.setVisibility(View.GONE);
        } else {
            mTvScore.setText(game.getExpertScore());
            mTvScore.setVisibility(View.VISIBLE);
            mIvScore.setVisibility(View.VISIBLE);
        }
        // A negative rank value means the row is unranked: the rank text is hidden and the
        // placeholder is shown instead.
        if (raiseNum < 0) {
            //不排名
            mTvRank.setVisibility(View.GONE);
            if (mNoRankHolder != null) {
                mNoRankHolder.setVisibility(View.VISIBLE);
            }
        } else {
            //显示榜单排名
            if (raiseNum <= 3) {
                mTvRank.setTypeface(FontManager.getInstance().getBoldFont(), Typeface.ITALIC);
                mTvRank.setTextColor(mTvRank.getResources().getColor(R.color.color_main_orange));
            } else {
                mTvRank.setTypeface(Typeface.DEFAULT);
                mTvRank.setTextColor(mTvRank.getResources().getColor(R.color.color_999999));
            }
            mTvRank.setText(String.valueOf(raiseNum));
            mTvRank.setVisibility(View.VISIBLE);
            if (mNoRankHolder != null) {
                mNoRankHolder.setVisibility(View.GONE);
            }
        }

        // Converts game tags into the content-tag form the tag layout takes, with the numeric id
        // turned into a string.
        List<ContentTag> gameTags = new ArrayList<ContentTag>();
        if (game.getTags() != null) {
            for (GameTag gameTag : game.getTags()) {
                ContentTag contentTag = new ContentTag();
                contentTag.tagId = gameTag.tagId + "";
                contentTag.tagValue = gameTag.tagName;
                gameTags.add(contentTag);
            }
        }
        if (gameTags.size() > 0) {
            mOneLineTagLayout.setVisibility(View.VISIBLE);
            mOneLineTagLayout.setData(gameTags);
        } else {
            mOneLineTagLayout.setVisibility(View.GONE);
        }
        // A "wanted" item hides the gift icon even when the game has a gift.
        boolean isWanted = ((GameItemData) getData()).isWanted;
        if (isWanted) {
            mIconGift.setVisibility(View.GONE);
        } else {
            mIconGift.setVisibility(game.hasGift() ? View.VISIBLE : View.GONE);
        }
        // Only a positive rank raise shows the up-count badge, with the raise as its text.
        if (game.getRaise() > 0) {
            mIconUpCountContainer.setVisibility(View.VISIBLE);
            mIconUpCountContainer.setBackgroundResource(R.drawable.ic_ng_rankup_bg_img);
            mIconUpCount.setText(game.getRaise() + "");
        } else {
            mIconUpCountContainer.setVisibility(View.GONE);
        }

        // The hot icon is hidden when there is no rank statistics object or its icon URL is empty.
        // Otherwise it uses the same tag caching as the avatar.
        if (game.statRank == null || TextUtils.isEmpty(game.statRank.hotIcon)) {
            mIconHot.setVisibility(View.GONE);
        } else {
            mIconHot.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(game.statRank.hotIcon) && !game.statRank.hotIcon.equals(mIconHot.getTag())) {
                ImageUtils.loadImageIntoViewWithDefaults(mIconHot, game.statRank.hotIcon);
                mIconHot.setTag(game.statRank.hotIcon);
            }
        }


    }

    /**
     * Runs the base binding first, then shows or hides the beta guide for the new data.
     */
    @Override
    public void onBindItemData(GameItemData data) {
        super.onBindItemData(data);
        handleBetaGuidView(data);
    }

    /**
     * Does nothing for a null game. Ad position and material ids are added only when the game
     * carries ad data, and the game itself goes along as a parcelable.
     */
    public void jumpToDetail(final Game game, final String columnName) {
        if (game == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", game.getGameId());
        bundle.putString("from_column", columnName);
        if (game.adm != null) {
            bundle.putInt("ad_position", game.adm.adpId);
            bundle.putInt("ad_material", game.adm.admId);
        }
        bundle.putParcelable("game", game);
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, bundle);
    }

    /**
     * Inflates the beta guide at most once and afterwards only toggles its visibility. It reads
     * data.game without a null check.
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
     * Returns 0 for empty or unparsable text, so callers treat both cases the same as a zero
     * score.
     */
    private float parseScore(String score) {
        if (TextUtils.isEmpty(score)) return 0;
        try {
            return Float.parseFloat(score);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Any exception, such as a null evaluation or an unparsable score, counts as no score.
     */
    private static boolean hasScore(Game game) {
        try {
            return Float.parseFloat(game.evaluation.expertScore) > 0;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * A null tag list throws inside the try and is treated as having no labels.
     */
    private static boolean hasLabel(Game game) {
        try {
            return game.getTags().size() > 0;
        } catch (Exception e) {
        }
        return false;

    }

    private boolean isSecondExist(Game game) {
        return hasLabel(game) || hasScore(game);
    }

    /**
     * Builds the statistics bundle the download button receives. The event name is empty when the
     * game has no event, and the method returns null without a game.
     */
    private Bundle getStatArgs(int pos, int totalSize) {
        //统计参数
        final Game game = ((GameItemData) getData()).game;
        if (game == null) return null;

        Event event = game.event;
        final String eventName = event != null ? event.name : "";

        Bundle statArgs = new Bundle();

        statArgs.putString("item_name", eventName);
        statArgs.putString("card_name", "download");
        statArgs.putInt("game_id", game.getGameId());
        statArgs.putString("game_name", game.getGameName());
        statArgs.putString("status", DownloadStatReporter.getGameStatusAndSync(game));
        statArgs.putInt("k1", game.hasGift() ? 1 : 0);
        statArgs.putInt("position", pos);
        statArgs.putInt("num", totalSize);

        return statArgs;
    }


    /**
     * Tag accessors delegate to the item view, so the tag survives as long as the view does.
     */
    @Override
    public Object getTag() {
        return getView().getTag();
    }

    @Override
    public void setTag(Object object) {
        getView().setTag(object);
    }

    @Override
    public View getView() {
        return itemView;
    }

    /**
     * Starts listening for expand broadcasts only while the row is attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FrameworkManager.getInstance().getEnvironment().registerNotification(NOTIFY_DOWNLOAD_REC_VIDEO_EXPAND, this);
    }

    /**
     * Collapses an open or animating panel without animation, so a recycled view never reappears
     * expanded. hideExpandImmediate clears mIsExpand before cancel. Cancelling a running animator
     * fires onAnimationEnd, which then sees a collapsed state and skips the content request.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(NOTIFY_DOWNLOAD_REC_VIDEO_EXPAND, this);

        if (isExpand() || isUnderAnimation) {
            hideExpandImmediate();
            if (mExpandAnimator != null) mExpandAnimator.cancel();
        }
    }

    public boolean isExpand() {
        return mIsExpand;
    }

    /**
     * Notifications without a bundle are ignored. The row whose game id matches toggles its panel,
     * and any other expanded row toggles closed. For example, if A is open and B's download is
     * added, A closes and B opens.
     */
    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if (notification.bundleData == null) return;
        if (NOTIFY_DOWNLOAD_REC_VIDEO_EXPAND.equals(notification.messageName)) {
            int gameId = BundleUtils2.getInt(notification.bundleData, "gameId");
            if (mGame.getGameId() == gameId) {
                showOrHideExpand();
            } else if (isExpand()) {
                showOrHideExpand();
            }
        }
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }

    /**
     * Returns early when expansion is disabled or an animation is running. A ViewStub has a parent
     * only until inflated, so the panel view is inflated and looked up exactly once.
     */
    public void showOrHideExpand() {
        if (!mCanExpand) {
            return;
        }
        if (isUnderAnimation) {
            return;
        }

        if (mExpandViewStub.getParent() != null) {
            mExpandViewStub.inflate();
            mExpandChildView = (HorizontalRecVideoChildView) $(R.id.rec_game_view);
            mExpandChildView.setBackgroundResource(R.color.dark_color_bg_1);
        }

        if (mExpandChildView != null) {
            playExpandAnimation();
        }
    }

    /**
     * The animator is built once with a 300 ms ease-in-out and drives the panel height on each
     * frame. Its listener reads mIsExpand, which already holds the target state by the time the
     * animation ends.
     */
    private void playExpandAnimation() {
        if (mExpandAnimator == null) {
            mExpandAnimator = ValueAnimator.ofInt(0, 0);
            mExpandAnimator.setDuration(300);
            mExpandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (int) animation.getAnimatedValue();
                    mExpandChildView.getLayoutParams().height = val;
                    mExpandChildView.requestLayout();
                }
            });

            //listener
            mExpandAnimator.removeAllListeners();
            mExpandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isUnderAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isUnderAnimation = false;

                    // After opening, the panel shows its loading state and fetches content. After
                    // closing, the alpha of the panel's root view is set to 0.
                    if (mIsExpand) {
                        mExpandChildView.setLoading(true);
                        getRecVideos("fl");
                    } else {
                        ViewCompat.setAlpha(mExpandChildView.getRootView(), 0);
                    }
                }

            });
        }


        // Closed animates from 0 to mExpandHeight; open animates from mExpandHeight back to 0.
        int from = mIsExpand ? mExpandHeight : 0;
        int to = mIsExpand ? 0 : mExpandHeight;

        mExpandAnimator.setIntValues(from, to);
        // A running animation is cancelled before restarting with the new range.
        if (mExpandAnimator.isRunning()) {
            mExpandAnimator.cancel();
        }
        mExpandAnimator.start();

        // The state flips right after start, so both the end callback and the listener see the new
        // value.
        mIsExpand = !mIsExpand;
        if (mExpandStateListener != null) {
            mExpandStateListener.onExpandStateChanged(mIsExpand);
        }
    }

    /**
     * Captures the game id at request time. A response is applied only if the holder still shows
     * that game, so a row rebound to another game during the request ignores stale content.
     * Loading is cleared either way.
     */
    private void getRecVideos(String column) {
        final int gameId = mGame.getGameId();
        loadData(gameId, SCENE_ID, new ListDataCallback<GameDownloadRecContent, Object>() {
            @Override
            public void onSuccess(GameDownloadRecContent recContent, Object nextPage) {
                if (recContent != null && mGame != null && mGame.getGameId() == gameId) {
                    recContent.gameId = gameId;
                    String title = null;
                    if (TextUtils.isEmpty(title)) {
                        title = String.format("为您推荐 <font color='#F96432'>%s</font> 的精选内容", mGame.getGameName());
                    }
                    // Tracking arguments passed to the panel, using the current item's category
                    // tag as the column name.
                    Bundle statArgs = new BundleBuilder().putString("column_name", mData.cateTag)
                            .putString("column_element_name", "xlyx").create();
                    mExpandChildView.setData(recContent, title, mGame, statArgs);
                }

                mExpandChildView.setLoading(false);

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failed request hides the loading state and schedules the panel to close.
                hideExpandForError();
            }
        });
    }

    /**
     * Sends the game and scene ids to the recommended-content endpoint. It stamps the game id onto
     * a non-null result and forwards it with a null next page. A null callback is tolerated.
     */
    private void loadData(int gameId, int sceneId, ListDataCallback callBack) {
        NGRequest.createMtop("mtop.brivovia.cscore.content.getDownloadRecContent")
                .put("gameId", gameId)
                .put("sceneId", sceneId)
                .execute(new DataCallback<GameDownloadRecContent>() {
                    @Override
                    public void onSuccess(GameDownloadRecContent recContent) {
                        if (recContent != null) {
                            recContent.gameId = gameId;
                        }
                        if (callBack != null) {
                            callBack.onSuccess(recContent, null);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        if (callBack != null) {
                            callBack.onFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * Hides the loading indicator, then three seconds later closes the panel only if it is still
     * open, so a panel the user already closed is not reopened.
     */
    private void hideExpandForError() {
        mExpandChildView.hideLoading();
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
     * Collapses with no animation: alpha 0, height 0, state false, listener notified. It does not
     * cancel a running animator; onDetachedFromWindow does that afterwards.
     */
    public void hideExpandImmediate() {

        if (!mCanExpand) return;
        // 不做动画，直接收起
        if (null != mExpandChildView && null != mExpandChildView.getRootView()) {
            ViewCompat.setAlpha(mExpandChildView.getRootView(), 0);
            mExpandChildView.getLayoutParams().height = 0;
            mExpandChildView.requestLayout();
        }

        mIsExpand = false;
        if (mExpandStateListener != null) {
            mExpandStateListener.onExpandStateChanged(mIsExpand);
        }
    }
}
