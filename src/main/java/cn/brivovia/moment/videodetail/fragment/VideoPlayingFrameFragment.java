/*
 * Hosts the video detail page: a collapsing header holding the player, above a child comment-list
 * fragment, all driven by a VideoPlayViewModel built from the page arguments. onCreate builds the
 * view model, takes the starting content id from any passed list and observes the current content.
 * Each new content is deferred through the root view's queue and then passed to
 * onPlayingVideoChanged, which loads a new video or resumes, resizes the header to the video's
 * shape and refreshes the activity image. Notifications registered in onForeground and removed in
 * onBackground let other views switch the video, open sharing or comments, or play the like
 * animation. A task posted five seconds after playback starts broadcasts a notice when the video
 * is still unliked.
 */
package cn.brivovia.moment.videodetail.fragment;

import android.animation.Animator;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.app.SharedElementCallback;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.prefs2.SdkEnvironment;
import app.share.ShareCallback;
import app.threads2.TaskExecutors;
import app.util.BundleBuilder2;
import bundle.BundleHelper;
import player.PlayerCallbackAdapter;
import page.PageResult;
import recommend.ShareRecommendApi;
import ui2.DensityUtils;
import args.VideoPlayArgs;
import viewmodel.ViewModelHost;
import moment.ui.VideoInteractiveHolder;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.SharedElementCompat;
import cn.brivovia.gamemanager.business.common.share.adapter.ui.ShareUIFacade;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.share.ShareRecommendContent;
import cn.brivovia.gamemanager.model.content.video.VideoResource;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.live.mini.MiniPlayerAdapter;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.BundleUtils2;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.moment.videodetail.model.VideoPlayViewModel;
import cn.brivovia.moment.videodetail.model.pojo.RelatedVideoVO;
import cn.brivovia.moment.videodetail.view.video.ResizeVideoView;
import cn.brivovia.moment.videodetail.view.video.VideoPlayingVideoView;
import cn.brivovia.moment.videoflow.model.pojo.VideoActivityDetail;
import cn.brivovia.moment.videoflow.model.pojo.VideoActivityListResp;
import cn.brivovia.moment.videoflow.model.pojo.VideoFlowInfoWrapper;
import cn.brivovia.moment.videoflow.view.VideoFlowBarMoreInfoDialogWarp;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Also acts as the player's NextVideoListener, so the player asks here for the next clip, and the
 * view model picks it from its related list.
 */
public class VideoPlayingFrameFragment extends BaseBizRootViewFragment
        implements View.OnClickListener, INotify, ViewModelHost, VideoPlayingVideoView.NextVideoListener {

    /**
     * Set in onCreate by createViewModel and used by almost every method after that. It is
     * package-visible so FiveSecondRunnable can read the current content.
     */
    VideoPlayViewModel mVideoPlayViewModel;
    /**
     * 列表显示的内容id序列
     */
    private List<VideoFlowInfoWrapper> mVideoFlowList;

    /**
     * Its empty and retry buttons both reload related videos for the content id held in the view
     * model args.
     */
    public NGStateView mNGStateView;
    /**
     * 页面监控起始时间
     */
    private long mPageStartTime = 0;

    private View mStatusView;
    private FrameLayout mResizeVideoViewLy;
    /**
     * The player. It also holds the ContentDetail it is playing, and onPlayingVideoChanged
     * compares incoming content against that.
     */
    private VideoPlayingVideoView mResizeVideoView;

    private ImageLoadView mImageSmallAdView;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private ToolBar mToolBar;

    /**
     * ResizeVideoView原始高度
     */
    private int mOriginHeight;

    /**
     * 视频竖屏下的最大高度
     */
    private int mVideoVerticalMaxHeight;
    /**
     * 视频竖屏下的最小高度
     */
    private int mVideoVerticalMinHeight;

    /**
     * 上次AppBarLayout的偏移量
     */
    private float mLastPercentage;

    /**
     * Comment list child fragment. It is created on the first non-null content and only refreshed
     * after that.
     */
    private VideoCommentListFragment mSubFragment;

    /**
     * Package-visible so LikeAnimListener can hide it and detach itself.
     */
    RTLottieAnimationView mLtLikeYXAnim;

    /**
     * One shared instance. It detaches itself on end or cancel, so playLikeAnim adds it again on
     * each play.
     */
    private Animator.AnimatorListener mLikeYXAnimListener = new LikeAnimListener(this);

    /**
     * Starts as a FiveSecondRunnable. notifyLikeAnim swaps in a fresh PlayFiveSecondTask each time
     * it schedules one, so stopNotifyLikeAnim cancels the most recently posted task.
     */
    private PlayFiveSecondTask mRunnableIn5s = new FiveSecondRunnable(this);

    /**
     * Set by calcVideoSize. While true, the app bar offset listener leaves the player height
     * alone.
     */
    private boolean mIsHorizontalVideo = true;

    /**
     * True only when the app bar offset is zero. setCurrentVideoData uses it to re-expand a
     * collapsed header when a new video loads.
     */
    private boolean mAppBarIsExpanded = true;

    /**
     * 视频活动相关
     */
    private VideoActivityDetail mCurrentVideoActivityDetail;



    /**
     * 记录上次的内容信息
     */
    private ContentDetail mLastContentDetail;

    /**
     * Held while postOnChanged runs from the runnables that the current-content observer posts.
     */
    private final Object mCommentListFragmentLock = new Object();

    /**
     * When the child and parent fragment managers differ, the plain root view is returned instead
     * of the base class's swipe-back layout.
     */
    @Override
    public View createSwipeBackLayout() {
        if (getChildFragmentManager() != getFragmentManager()) {
            return mRootView;
        }
        return super.createSwipeBackLayout();
    }

    @Override
    public VideoPlayViewModel getViewModel() {
        return mVideoPlayViewModel;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public String getPageName() {
        return "detail_sp";
    }

    /**
     * Adds content_id from the arguments and a fixed content_type of sp, but only for keys the
     * base bundle lacks, so values already set are kept. A null base bundle is returned as is.
     */
    @Override
    public Bundle getBizLogBundle() {
        Bundle bizLog = super.getBizLogBundle();
        if (bizLog != null) {
            if (!bizLog.containsKey("content_id")) {
                String contentId = BundleHelper.optString(getBundleArguments(), "content_id");
                if (contentId != null) {
                    bizLog.putString("content_id", contentId);
                }
            }
            if (!bizLog.containsKey("content_type")) {
                bizLog.putString("content_type", "sp");
            }
        }
        return bizLog;
    }

    /**
     * The page tracking item carries the argument content id and rec id. It adds the first game's
     * id and name only when the player's content has a non-empty game list.
     */
    @Override
    public TrackItem getTrackItem() {
        Bundle bundle = getBundleArguments();
        String contentId = BundleHelper.optString(bundle, "content_id");
        String recId = BundleHelper.getString(bundle, "rec_id_val");
        TrackItem trackItem = new TrackItem(getPageName());
        trackItem.putParam("c_id", contentId)
                .putParam("c_type", "sp")
                .putParam("recid", recId);
        if (mResizeVideoView != null && mResizeVideoView.getData() != null && mResizeVideoView.getData().gameInfoList != null && !mResizeVideoView.getData().gameInfoList.isEmpty()) {
            Game game = mResizeVideoView.getData().gameInfoList.get(0);
            if (game != null) {
                trackItem.putParam("game_id", game.getGameIdStr()).putParam("game_name", game.getGameName());
            }
        }
        return trackItem;
    }

    @Override
    public boolean isParent() {
        return true;
    }

    /**
     * Reads every page argument into VideoPlayArgs and gets the view model from this fragment's
     * ViewModelStore, so later calls on the same store return the same instance.
     */
    public VideoPlayViewModel createViewModel() {
        Bundle args = getBundleArguments();
        long feedid = BundleHelper.getLong(args, "feedid");
        String cId = BundleHelper.optString(args, "content_id");
        String source = BundleHelper.optString(args, "source");
        String recId = BundleHelper.getString(args, "rec_id_val");
        HashMap<String, String> sceneContextMap = null;

        // The scene context may arrive as a serialized map. A failed read or cast is caught and
        // logged, which leaves the map null for the JSON fallback below.
        try {
            //noinspection unchecked
            sceneContextMap = (HashMap<String, String>) BundleHelper.getSerializable(args, "scene_context");
        } catch (Throwable e) {
            log.Logger2.error(e);
        }

        String cIdRead = BundleHelper.getString(getBundleArguments(), "content_id_read");

        // Fallback source is a JSON string under scene_context_map_str. A parse failure is logged
        // and the map stays null.
        if (sceneContextMap == null) {
            try {
                sceneContextMap = JSON.parseObject(BundleHelper.getString(args, "scene_context_map_str"), HashMap.class);
            } catch (Exception ex) {
                log.Logger2.error(ex);
            }
        }
        String commentId = BundleHelper.getString(args, "comment_id");
        ContentDetail contentDetail = (ContentDetail) BundleHelper.getParcelable(args, "content_detail");

        // With no full content_detail, a plain Content is converted. The result is dropped unless
        // it is moment content, and then the view model starts with no preloaded detail.
        if (contentDetail == null) {
            Content content = (Content) BundleHelper.getParcelable(args, "content");
            if (content != null) {
                contentDetail = ContentDetail.transform(content);

                if (contentDetail != null && (!contentDetail.isMomentContent())) {
                    contentDetail = null;
                }
            }
        }

        VideoPlayArgs params = new VideoPlayArgs();
        params.contentId = cId;
        params.feedId = feedid;
        params.source = source;
        params.sceneContext = sceneContextMap;
        params.commentId = commentId;
        params.recId = recId;
        params.contentIdRead = cIdRead;
        params.contentDetail = contentDetail;
        return new ViewModelProvider(getViewModelStore(),
                new ArgsViewModelFactory(params)
        ).get(VideoPlayViewModel.class);
    }

    /**
     * After the shared element transition ends, clears the shared elements recorded for the top
     * frame fragment and binds the view model. bindViewModel returns early once its observer is
     * active, so this does not add a second set.
     */
    public SharedElementCallback getSharedElementCallback() {
        return new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                SharedElementCompat.clearSharedElementsFor(VideoPlayingTopFrameFragment.class.getName());
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                log.Logger2.debug("resize#SharedElementCallback - onSharedElementEnd");
                bindViewModel();
            }
        };
    }

    /**
     * True while shared elements are recorded for the feed flow target class. onInitView then sets
     * the transition name and starts the postponed enter transition.
     */
    @Override
    public boolean isSharedFragment() {
        return SharedElementCompat.hasSharedElements(PageRouterMapping.MOMENT_FEED_FLOW.targetClassName);
    }

    /**
     * Order matters here: the view model must exist before setUpVideoList writes the starting
     * content id into its args, and bindViewModel reads it too.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoPlayViewModel = createViewModel();
        setUpVideoList();
        bindViewModel();

        // Debug builds only: logs every argument key with its value, one per line.
        if (log.Logger2.isDebug()) {
            StringBuilder stringBuilder = new StringBuilder();
            Bundle bundle = getBundleArguments();
            Set<String> keySet = bundle.keySet();
            for (String s : keySet) {
                stringBuilder.append(s).append(" => ").append(bundle.get(s)).append("\n");
            }
            log.Logger2.info("moment:videoDetail - bundle args:" + stringBuilder.toString());
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_playing_frame, container, false);
    }

    @Override
    public void onInitView() {
        int screenWidth = DensityUtil.getScreenWidth();
        int statusBarH = DensityUtil.getStatusBarHeight();

        // Height bounds for vertical videos are the maximum of 70% of the screen below the status
        // bar and a 16:9 minimum from the width. Example: a 1080 by 2340 screen with an 80 px
        // status bar gives (2340 - 80) * 0.7 = 1582 and 1080 * 9 / 16 = 607. They must be set
        // before initHeader, which may call calcVideoSize.
        mVideoVerticalMaxHeight = (int) ((DensityUtil.getScreenHeight() - statusBarH) * 0.7);
        mVideoVerticalMinHeight = (int) ((screenWidth) * 9.0f / 16.0f);

        mNGStateView = (NGStateView) $(R.id.state_view);
        // Both empty and error retries reload using the args content id, which setUpVideoList may
        // have replaced with the first listed item.
        mNGStateView.setOnEmptyViewBtnClickListener(view -> loadRelatedVideoList(mVideoPlayViewModel.getArgs().contentId));
        mNGStateView.setOnErrorToRetryClickListener(view -> loadRelatedVideoList(mVideoPlayViewModel.getArgs().contentId));

        mResizeVideoViewLy = (FrameLayout) $(R.id.resize_video_ly);
        mResizeVideoView = (VideoPlayingVideoView) $(R.id.resize_video);
        mResizeVideoView.setVideoPlayingListener(this);

        // 状态栏
        mStatusView = $(R.id.status_view);
        // Each time playback starts, notifyLikeAnim may reschedule the five-second like task.
        mResizeVideoView.setSimpleMediaPlayerCallback(new PlayerCallbackAdapter() {
            @Override
            public void onPlayerPlay() {
                notifyLikeAnim();
            }
        });
        // Sizes the status bar placeholder to the real status bar height.
        RelativeLayout.LayoutParams statusLp = (RelativeLayout.LayoutParams) mStatusView.getLayoutParams();
        statusLp.height = statusBarH;
        mStatusView.setLayoutParams(statusLp);
        // 活动小图
        mImageSmallAdView = (ImageLoadView) $(R.id.small_image_ad);

        mLtLikeYXAnim = (RTLottieAnimationView) findViewById(R.id.lt_like_yx); // 点赞AnimView

        initHeader();

        // Sets the player cover to a bitmap snapshot taken through SharedElementCompat.
        mResizeVideoView.getVideoCover().setImageDrawable(
                new BitmapDrawable(getResources(), SharedElementCompat.takeSnapshot(this))
        );

        // Transition names exist only from Lollipop up. The enter transition is started here, once
        // the views are set up.
        if (isSharedFragment()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mResizeVideoView.setTransitionName(SharedElementCompat.getTransitionName(this));
            }
            startPostponedEnterTransition();
        }
    }

    /**
     * Registers the observers that drive the page. It returns early if the current content already
     * has an active observer, so a later call does not add a second set while the first is active.
     */
    private void bindViewModel() {
        if (mVideoPlayViewModel.getCurrentContentDetail().hasActiveObservers()) {
            return;
        }

        // Holds the bind time, not a duration. The related-list observer logs the milliseconds
        // elapsed since this point.
        long costTime = System.currentTimeMillis();
        mVideoPlayViewModel.getFirstPageData().observe(this, new Observer<PageResult<List<ContentDetail>>>() {
            @Override
            public void onChanged(@Nullable PageResult<List<ContentDetail>> result) {

            }
        });

        mVideoPlayViewModel.getCurrentContentDetail().observe(this, new Observer<ContentDetail>() {
            @Override
            public void onChanged(@Nullable ContentDetail contentDetail) {
                // Null content is ignored entirely.
                if (contentDetail == null) {
                    return;
                }

                // Handling is deferred to the root view's message queue and then runs under
                // mCommentListFragmentLock.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mCommentListFragmentLock) {
                            postOnChanged(contentDetail);
                        }
                    }
                }, 0);
            }

            public void postOnChanged(ContentDetail contentDetail) {
                // A rec id from the arguments is applied only to the first content handled, then
                // cleared in the args so later content keeps its own.
                if (!TextUtils.isEmpty(mVideoPlayViewModel.getArgs().recId)) {
                    contentDetail.recId = mVideoPlayViewModel.getArgs().recId;
                    mVideoPlayViewModel.getArgs().recId = null;
                }
                // Marks the content as auto play before it reaches the player.
                contentDetail.fromScene = ResizeVideoView.FROM_AUTO_PLAY;

                // Player switching is handed to TaskExecutors with zero delay instead of being
                // called inline.
                TaskExecutors.postToMainDelayed(0, new Runnable() {
                    @Override
                    public void run() {
                        onPlayingVideoChanged(contentDetail, ResizeVideoView.FROM_AUTO_PLAY);
                    }
                });

                // The comment fragment is built once, from the first content. Later content only
                // refreshes it.
                if (mSubFragment == null) {
                    initSubFragment(contentDetail);
                } else {
                    mSubFragment.refreshData(contentDetail);
                }

                // Broadcasts the related list paired with this content, but only when the comment
                // fragment exists and the list is not empty.
                if (mSubFragment != null && !mVideoPlayViewModel.getRelatedContentDetailList().getValue().isEmpty()) {
                    RelatedVideoVO relatedVideoVO = new RelatedVideoVO(contentDetail, mVideoPlayViewModel.getRelatedContentDetailList().getValue());
                    notifyUpdateRelatedVideos(relatedVideoVO);
                }
            }
        });

        mVideoPlayViewModel.getRelatedContentDetailList().observe(VideoPlayingFrameFragment.this, new Observer<List<ContentDetail>>() {
            @Override
            public void onChanged(@Nullable List<ContentDetail> contentDetails) {
                log.Logger2.info("VideoPlay#getRelatedContentDetailList#onChanged#costTime:%s", System.currentTimeMillis() - costTime);
            }
        });

        mVideoPlayViewModel.getContentState().observe(VideoPlayingFrameFragment.this, new Observer<Pair<NGStateView.ContentState, String>>() {
            @Override
            public void onChanged(@Nullable Pair<NGStateView.ContentState, String> contentState) {
                if (contentState == null) {
                    return;
                }
                if (mNGStateView != null) {
                    // An error while content is already shown keeps the content visible. Only with
                    // no content does the error view appear with its message. The page monitor
                    // records the error in both cases.
                    if (contentState.first == NGStateView.ContentState.ERROR) {
                        if (mVideoPlayViewModel.getCurrentContentDetail().getValue() != null) {
                            mNGStateView.setState(NGStateView.ContentState.CONTENT);
                        } else {
                            mNGStateView.setState(NGStateView.ContentState.ERROR);
                            mNGStateView.setErrorTxt(contentState.second);
                        }
                        mPageMonitor.onPageError("", contentState.second);
                    } else if (contentState.first == NGStateView.ContentState.LOADING) {
                        // A loading state shows the content and logs a page view, unless the view
                        // is currently in error or empty. In that case it switches to loading.
                        if (mNGStateView.getState() != NGStateView.ContentState.ERROR && mNGStateView.getState() != NGStateView.ContentState.EMPTY) {
                            mNGStateView.setState(NGStateView.ContentState.CONTENT);
                            statPageView();
                        } else {
                            mNGStateView.setState(contentState.first);
                        }
                    } else {
                        // Any other state is applied directly, and empty also notifies the page
                        // monitor.
                        mNGStateView.setState(contentState.first);
                        if (contentState.first == NGStateView.ContentState.EMPTY) {
                            mPageMonitor.onPageEmpty();
                        }
                    }
                }
            }
        });
    }

    /**
     * Logs a page_view event with the rec id and content id taken straight from the arguments.
     */
    private void statPageView() {
        BizLogBuilder.make("page_view")
                .eventOfPageView()
                .put("set_page", getPageName())
                .setArgs("recid", BundleHelper.getString(getBundleArguments(), "rec_id_val"))
                .setArgs("c_id", BundleHelper.getString(getBundleArguments(), "content_id"))
                .setArgs("c_type", "sp")
                .commit();
    }

    /**
     * 初始相关的一些基础数据信息，列表里显示的内容ids
     * <p>
     * 数据传递进来 key = "content_list" < ArrayList<ContentDetail>>
     */
    private void setUpVideoList() {
        Bundle bundle = getBundleArguments();
        if (bundle == null) {
            return;
        }
        List<ContentDetail> contentDetailList = bundle.getParcelableArrayList("content_list");
        // Falls back to a JSON array string when no parcelable list was passed. A parse failure
        // leaves the list null, which gives an empty flow list.
        if (contentDetailList == null) {
            String contentListStr = BundleHelper.getString(bundle, "content_list_str");
            if (!TextUtils.isEmpty(contentListStr)) {
                try {
                    contentDetailList = JSON.parseArray(contentListStr, ContentDetail.class);
                } catch (Exception ex) {
                    log.Logger2.error(ex);
                }
            }
        }
        // Each item is wrapped with the firstload tag. A non-empty list makes its first item's id
        // the starting content id, replacing the argument one.
        List<VideoFlowInfoWrapper> result = new ArrayList<>();
        if (contentDetailList != null && !contentDetailList.isEmpty()) {
            ContentDetail topContent = contentDetailList.get(0);
            mVideoPlayViewModel.getArgs().contentId = topContent.contentId;
            for (ContentDetail contentDetail : contentDetailList) {
                result.add(new VideoFlowInfoWrapper(contentDetail, "firstload"));
            }
        }
        mVideoFlowList = result;

        if (!mVideoFlowList.isEmpty()) {
            VideoFlowInfoWrapper videoFlowInfoWrapper = mVideoFlowList.get(0);
            mVideoPlayViewModel.getArgs().contentId = videoFlowInfoWrapper.contentDetail.contentId;
        }
    }

    /**
     * Sets up the toolbar and the offset listener that resizes vertical videos. It also sizes the
     * header at once when the arguments carried a content detail with video.
     */
    private void initHeader() {
        mToolBar = (ToolBar) $(R.id.tool_bar);

        mToolBar.setBackIconVisible(true)
                .setRightIcon1(R.drawable.ic_ng_navbar_more_video_icon)
                .setListener(new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }

                    @Override
                    public void onRightIcon1Click() {
                        toolBarMoreClick();
                    }
                })
                .setTransparent(0f);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) $(R.id.collapse_toolbar);
        // Posted to the view's queue. The collapsed header keeps at least the 16:9 height computed
        // in onInitView.
        mCollapsingToolbarLayout.post(new Runnable() {
            @Override
            public void run() {
                mCollapsingToolbarLayout.setMinimumHeight(mVideoVerticalMinHeight);
            }
        });

        mAppBarLayout = (AppBarLayout) $(R.id.appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int percentage) {
                // The int is the library's vertical offset in pixels, so zero means fully
                // expanded.
                mAppBarIsExpanded = percentage == 0;
                // Repeated offsets and horizontal videos are skipped, and mLastPercentage is only
                // updated for vertical videos.
                if (mLastPercentage == percentage) {
                    return;
                }
                if (mIsHorizontalVideo) {
                    return;
                }
                if (null == mResizeVideoView) {
                    return;
                }

                mLastPercentage = percentage;
                // The first handled offset only records the player's original height. Later
                // offsets size the video container to the app bar's bottom edge, which follows the
                // header as it collapses.
                if (0 == mOriginHeight) {
                    mOriginHeight = mResizeVideoView.getHeight();
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mResizeVideoView.getLayoutParams();
                    layoutParams.height = mAppBarLayout.getBottom();
                    mResizeVideoView.setVideoContainerSize(-1, layoutParams.height);
                }
            }
        });

        // When a content detail with video came in the arguments, the header is sized before any
        // data loads.
        if (mVideoPlayViewModel.getArgs().contentDetail != null && mVideoPlayViewModel.getArgs().contentDetail.video != null) {
            calcVideoSize(mVideoPlayViewModel.getArgs().contentDetail.video.getSuitableVideoResource());
        }
    }

    /**
     * 初始化子fragment
     *
     * @param contentDetail 当前正在播放的视频
     */
    private void initSubFragment(ContentDetail contentDetail) {
        log.Logger2.debug("ac_action=page_monitor_ ==> %s", "initSubFragment");
        mSubFragment = new VideoCommentListFragment();
        mSubFragment.setParent(this);
        // A retry from the comment list refreshes the whole view model.
        mSubFragment.setRetryCallBack(new VideoCommentListFragment.RetryCallback() {
            @Override
            public void onRetry() {
                mVideoPlayViewModel.refresh();
            }
        });
        mSubFragment.setBundleArguments(
                new BundleBuilder2()
                        .putParcelable("content_detail", contentDetail)
                        .putString("content_id", mVideoPlayViewModel.getArgs().contentId)
                        .putString("comment_id", mVideoPlayViewModel.getArgs().commentId)
                        .create()
        );
        // commitAllowingStateLoss lets the transaction proceed even after state was saved. The
        // cost is that the change may be lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, mSubFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Points the view model at a new top content id and reloads. It is used by the state view
     * retries and by the video switch notification.
     */
    private void loadRelatedVideoList(String contentId) {
        mVideoPlayViewModel.switchTopContentId(contentId);
        mVideoPlayViewModel.refresh();
    }

    /**
     * Hides the activity image first. requestAd shows it again only if an activity in its time
     * window comes back.
     */
    private void updateVideoAd(ContentDetail contentDetail) {
        mImageSmallAdView.setVisibility(View.GONE);
        requestAd(contentDetail);
    }

    /**
     * Flags the current task cancelled and removes it from the player's queue. Without a player
     * view it does nothing.
     */
    private void stopNotifyLikeAnim() {
        if (mResizeVideoView != null) {
            // 如果5S的任务被取消，直接退出
            mRunnableIn5s.setCancelled(true);
            mResizeVideoView.removeCallbacks(mRunnableIn5s);
        }
    }

    // 5s事件分发器
    public class PlayFiveSecondTask implements Runnable {
        /**
         * Set by stopNotifyLikeAnim. Once set, run returns without notifying.
         */
        private boolean cancelled;

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // Reads the liked state at run time, about five seconds after playback started, so a
            // like given in between suppresses the notice.
            ContentDetail contentDetail = mVideoPlayViewModel.getCurrentContentDetail().getValue();
            if (!VideoInteractiveHolder.isLiked(contentDetail)) {
                FrameworkManager.getInstance().getEnvironment()
                        .sendNotification(Notification2.make("notify_play_5s", new Bundle()));
            }
        }
    }

    /**
     * Schedules the five-second task on each play start except the very first one. The stored
     * prefs_key_video_first_5s flag defaults to true, so the first call only flips it to false.
     */
    private void notifyLikeAnim() {
        if (mResizeVideoView != null) {
            boolean first5 = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_video_first_5s", true);
            if (!first5) {
                // 5秒后未点赞则发出通知
                stopNotifyLikeAnim();
                // A fresh task goes into the field because the old one stays flagged cancelled.
                mResizeVideoView.postDelayed(mRunnableIn5s = new PlayFiveSecondTask(), 5_000);
            } else {
                SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_video_first_5s", false);
            }
        }
    }

    /**
     * Places the Lottie view 50dp left of and 140dp above the given point.
     */
    private void playLikeAnim(int x, int y) {
        if (mLtLikeYXAnim != null) {
            mLtLikeYXAnim.setVisibility(View.VISIBLE);
            mLtLikeYXAnim.loop(false);
            mLtLikeYXAnim.cancelAnimation();
            mLtLikeYXAnim.setAnimation("lottie/ng_like_mascot.json");
            // The listener detaches itself on end or cancel, so it is attached again here for
            // every play.
            mLtLikeYXAnim.addAnimatorListener(mLikeYXAnimListener);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLtLikeYXAnim.getLayoutParams();
            int marginLeft = x - DensityUtils.dp2px(getContext(), 50);
            int marginTop = y - DensityUtils.dp2px(getContext(), 140);

            // A margin at or below zero falls back to the display centre minus 80dp. Example: x =
            // 30 at 3x density gives 30 - 150 = -120, so the left margin becomes width / 2 - 240.
            if (marginLeft <= 0) {
                marginLeft = DensityUtil.getDisplayWidth() / 2 - DensityUtils.dp2px(getContext(), 80);
            }
            if (marginTop <= 0) {
                marginTop = DensityUtil.getDisplayHeight() / 2 - DensityUtils.dp2px(getContext(), 80);
            }
            lp.leftMargin = marginLeft;
            lp.topMargin = marginTop;
            mLtLikeYXAnim.requestLayout();
            mLtLikeYXAnim.playAnimation();
        }
    }

    /**
     * Used when the page goes to the background and before a new like animation starts.
     */
    private void cancelAnimation() {
        if (mLtLikeYXAnim != null) {
            mLtLikeYXAnim.cancelAnimation();
        }
    }

    /**
     * Sizes the container and the player from the resource's shape. It also records in
     * mIsHorizontalVideo whether the offset listener should resize later.
     */
    private void calcVideoSize(VideoResource videoResource) {
        if (videoResource.isHorizontalVideo()) {
            mIsHorizontalVideo = true;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mResizeVideoViewLy.getLayoutParams();
            lp.height = mVideoVerticalMinHeight;
            mResizeVideoViewLy.setLayoutParams(lp);

            FrameLayout.LayoutParams videoLp = (FrameLayout.LayoutParams) mResizeVideoView.getLayoutParams();
            videoLp.height = mVideoVerticalMinHeight;
            mResizeVideoView.setLayoutParams(videoLp);
            mResizeVideoView.setVideoContainerSize(-1, lp.height);
            // Horizontal videos keep the 16:9 height and scale the video to screen width with its
            // aspect ratio. Example: 1920 by 1080 on a 1080 px wide screen gives 1080 * 1080 /
            // 1920 = 607.
            mResizeVideoView.setVideoSize(-1, videoResource.height * DensityUtil.getScreenWidth() / videoResource.width);
        } else {
            mIsHorizontalVideo = false;
            // For a vertical video the height is the resource height capped at the 70% maximum,
            // and the width scales to match. Example: 1080 by 1920 with a 1582 cap gives 1582 high
            // and 1582 * 1080 / 1920 = 889 wide.
            float height = Math.min(mVideoVerticalMaxHeight, videoResource.height);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mResizeVideoViewLy.getLayoutParams();
            lp.height = (int) height;
            mResizeVideoViewLy.setLayoutParams(lp);

            FrameLayout.LayoutParams videoLp = (FrameLayout.LayoutParams) mResizeVideoView.getLayoutParams();
            videoLp.height = (int) height;
            mResizeVideoView.setLayoutParams(videoLp);
            mResizeVideoView.setVideoContainerSize(-1, (int) height);
            mResizeVideoView.setVideoSize((int) ((1.0f * height * videoResource.width) / videoResource.height), (int) height);
        }
    }

    /**
     * Registers notifications and restarts the page timer each time the page returns.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        registerNotifications();
        mPageStartTime = SystemClock.uptimeMillis();

        // With a floating live player present, play(false) is called only if this video is already
        // playing. Otherwise any loaded video is played.
        if (MiniPlayerAdapter.hasFloatLivePlayer()) {
            if (mResizeVideoView != null && mResizeVideoView.getVideoUrl() != null && mResizeVideoView.isPlaying()) {
                mResizeVideoView.play(false);
            }
        } else {
            if (mResizeVideoView != null && mResizeVideoView.getVideoUrl() != null) {
                mResizeVideoView.play(false);
            }
        }
    }

    /**
     * Undoes onForeground: pauses the player, drops the pending five-second task, unregisters
     * notifications and stops the like animation.
     */
    @Override
    public void onBackground() {
        super.onBackground();

        if (mResizeVideoView != null) {
            mResizeVideoView.onHostBackground();
            mResizeVideoView.pause();
        }
        stopNotifyLikeAnim();
        unregisterNotifications();
        cancelAnimation();
        // The guard skips the exit log if the page never came to the foreground. Duration uses
        // uptime, which does not count deep sleep.
        if (mPageStartTime > 0) {
            BizLogBuilder.make("video_page_exit")
                    .eventOfItemExpro()
                    .setArgs("btn_name", "video_page_exit")
                    .setArgs("duration", SystemClock.uptimeMillis() - mPageStartTime)
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mResizeVideoView != null) {
            mResizeVideoView.destroy();
        }
    }

    /**
     * 工具栏更多按钮点击
     */
    public void toolBarMoreClick() {
        showShareToolBar(mVideoPlayViewModel.getCurrentContentDetail().getValue(), 1, "dbgd");
        if (mResizeVideoView != null) {
            BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("btn_name", "block_click")
                    .setArgs("column_name", "dbgd")
                    .setArgs("column_element_name", 1 == mResizeVideoView.getScreenType() ? "qp" : "pt")
                    .commit();
        }
    }

    /**
     * 显示分享工具条
     *
     * @param contentDetail
     */
    public void showShareToolBar(ContentDetail contentDetail, int position, String columnName) {
        // Null content shows nothing. The dialog opens before the recommendation request starts,
        // and the request fills it in when a result arrives.
        if (contentDetail == null) {
            return;
        }
        VideoFlowBarMoreInfoDialogWarp dialogWrap = new VideoFlowBarMoreInfoDialogWarp(getActivity(), contentDetail, position, mResizeVideoView, new ShareCallback() {

            @Override
            public void shareShow() {
                ShareUIFacade.logShareExposure("", contentDetail.contentId, "sp");
            }

            @Override
            public void shareClick(String shareTarget, String situation) {
                ShareUIFacade.logShareClick("", contentDetail.contentId, "sp", situation);
            }

            @Override
            public void shareSuccess(String shareTarget, Boolean isSuccess) {
                ShareUIFacade.logShareResult("", contentDetail.contentId, "sp", shareTarget, isSuccess);
            }
        }, getInnerPage(contentDetail.contentId));
        dialogWrap.showShareDialog();

        requestShareRecommend(contentDetail, dialogWrap);
    }

    /**
     * 请求推荐结果
     */
    private void requestShareRecommend(ContentDetail contentDetail, VideoFlowBarMoreInfoDialogWarp dialogWrap) {
        ShareRecommendApi.request(contentDetail.contentId, new DataCallback<ShareRecommendContent>() {
            @Override
            public void onSuccess(ShareRecommendContent result) {
                // A failure is only logged, and the open dialog stays without recommendations.
                if (dialogWrap != null) {
                    dialogWrap.updateRecommendContent(result);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                log.Logger2.error("requestShareRecommend errorCode = " + errorCode + " errorMessage = " + errorMessage);
            }
        });
    }

    /**
     * Builds the feed flow page URI from the args comment id and feed id plus the given content
     * id. setCurrentVideoData also passes it to the player as its inner page URL.
     */
    private String getInnerPage(String mContentId) {
        Bundle source = new BundleBuilder2().putString("comment_id", mVideoPlayViewModel.getArgs().commentId)
                .putLong("feedid", mVideoPlayViewModel.getArgs().feedId)
                .putString("content_id", mContentId)
                .create();
        return PageRouterMapping.MOMENT_FEED_FLOW.toUri(source).toString();
    }

    /**
     * Called from onForeground and undone by unregisterNotifications in onBackground.
     */
    private void registerNotifications() {
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("notify_playing_video_change", this);
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("notify_show_share_view", this);
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("notify_open_comment", this);
        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("notify_play_anim", this);

        FrameworkManager.getInstance().getEnvironment()
                .registerNotification("ROOM_FLOAT_LIVE_PLAYER_RESUME_PLAY", this);
    }

    private void unregisterNotifications() {
        FrameworkManager.getInstance().getEnvironment()
                .unregisterNotification("notify_playing_video_change", this);
        FrameworkManager.getInstance().getEnvironment()
                .unregisterNotification("notify_show_share_view", this);
        FrameworkManager.getInstance().getEnvironment()
                .unregisterNotification("notify_open_comment", this);
        FrameworkManager.getInstance().getEnvironment()
                .unregisterNotification("notify_play_anim", this);

        FrameworkManager.getInstance().getEnvironment()
                .unregisterNotification("ROOM_FLOAT_LIVE_PLAYER_RESUME_PLAY", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // Video switch: with a bundle, the view model reloads related videos for the new id and
        // the player switches with the FROM_SWITCH source. Without a bundle it falls through to
        // the checks below, none of which match this name.
        if ("notify_playing_video_change".equals(notification.name)) {
            Bundle bundle = notification.bundle;
            if (bundle != null) {
                ContentDetail contentDetail = bundle.getParcelable("content_detail");
                if (mResizeVideoView != null) {
                    mResizeVideoView.setMaskSwitch(true);
                }
                loadRelatedVideoList(contentDetail.contentId);
                onPlayingVideoChanged(contentDetail, ResizeVideoView.FROM_SWITCH);
                return;
            }
        }

        // Share and comment requests are ignored unless they name the content currently shown.
        if ("notify_show_share_view".equals(notification.name)) {
            ContentDetail contentDetail = notification.bundle.getParcelable("content_detail");
            if (mVideoPlayViewModel.getCurrentContentDetail().getValue() == null || contentDetail == null
                    || !TextUtils.equals(contentDetail.contentId, mVideoPlayViewModel.getCurrentContentDetail().getValue().contentId)) {
                return;
            }
            showShareToolBar(contentDetail, 0, "hdan");
        } else if ("notify_play_anim".equals(notification.name)) {
            // The like animation plays only while the page is in the foreground, at the left and
            // top offsets given in the bundle.
            if (isForeground()) {
                cancelAnimation();
                playLikeAnim(BundleUtils2.getInt(notification.bundle, "left"), BundleUtils2.getInt(notification.bundle, "top"));
            }
        } else if ("notify_open_comment".equals(notification.name)) {
            String contentId = notification.bundle.getString("content_id");
            if (mVideoPlayViewModel.getCurrentContentDetail().getValue() == null || !TextUtils.equals(contentId, mVideoPlayViewModel.getCurrentContentDetail().getValue().contentId)) {
                return;
            }
            showCommentList();
        } else if ("ROOM_FLOAT_LIVE_PLAYER_RESUME_PLAY".equals(notification.name)) {
            mResizeVideoView.pause();
        }
    }

    /**
     * Collapses the header with animation, then after 100 ms scrolls the comment list to its
     * thread position, if the fragment exists.
     */
    private void showCommentList() {
        mAppBarLayout.setExpanded(false, true);
        mAppBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mSubFragment != null){
                    mSubFragment.scrollListToThreadIndex();
                }
            }
        }, 100);
    }

    /**
     * 视频播放事件， 播放新的视频或者视频继续播放（例如暂停后恢复播放）
     *
     * @param contentDetail
     */
    private void onPlayingVideoChanged(ContentDetail contentDetail, String source) {
        if (contentDetail == null) {
            return;
        }
        // 播放器播放的视频
        ContentDetail playingContentDetail = mResizeVideoView.getData();
        // 是否需要播放新的视频
        boolean needPlayNewVideo = playingContentDetail == null || playingContentDetail.video == null || playingContentDetail.video.getSuitableVideoResource() == null
                || contentDetail.video != null && !playingContentDetail.video.getSuitableVideoResource().equals(contentDetail.video.getSuitableVideoResource());
        if (needPlayNewVideo) {
            // 取消5s之前的任务
            stopNotifyLikeAnim();
            setCurrentVideoData(contentDetail, source);
        } else {
            if (!mResizeVideoView.isPlaying()) {
                mResizeVideoView.play(false);
            }
        }
        // Related-list cleanup and the ad refresh use ContentDetail.equals against the content
        // that was playing before, separate from the resource check above.
        if (!contentDetail.equals(playingContentDetail)) {
            // 从相关推荐中删掉该视频
            removeVideoFromRelatedVideos(contentDetail);
            // 和上次视频不同，才刷新广告
            updateVideoAd(contentDetail);
        }
    }

    /**
     * Removes the item from the view model's list in place without setting the LiveData again.
     * Observers learn of it only from the notification sent after a successful removal.
     */
    private void removeVideoFromRelatedVideos(ContentDetail contentDetail) {
        List<ContentDetail> list = mVideoPlayViewModel.getRelatedContentDetailList().getValue();
        if (list == null) {
            return;
        }
        boolean removeResult = mVideoPlayViewModel.getRelatedContentDetailList().getValue().remove(contentDetail);
        if (removeResult) {
            // remove成功，通知删除
            FrameworkManager.getInstance().getEnvironment().sendNotification(
                    Notification2.make("notify_remove_related_video_change", new BundleBuilder2().putString("content_id", contentDetail.contentId).create())
            );
        }
    }

    /**
     * 设置当前视频内容
     */
    private void setCurrentVideoData(ContentDetail contentDetail, String source) {
        if (contentDetail == null) {
            return;
        }
        if (contentDetail.video == null) {
            return;
        }
        final VideoResource videoResource = contentDetail.video.getSuitableVideoResource();
        // Without a suitable resource the player is left untouched, but the refresh notifications
        // and the show log still go out.
        if (videoResource != null) {
            mResizeVideoView.setData(contentDetail);
            mResizeVideoView.setFrom(source);
            mResizeVideoView.setInnerPageUrl(getInnerPage(contentDetail.contentId));
            // Resizing is posted to the player view's queue, and it re-expands a collapsed header
            // without animation.
            mResizeVideoView.post(new Runnable() {
                @Override
                public void run() {
                    calcVideoSize(videoResource);

                    if (!mAppBarIsExpanded) {
                        mAppBarLayout.setExpanded(true, false);
                    }
                }
            });
        }
        notifyRefreshOtherVideoInfo(contentDetail);
        notifyRefreshPersonalFragment(contentDetail);
        // forum_id falls back to 0 when the content has no board.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("btn_name", "content_borwsing")
                .setArgs("content_id", contentDetail.contentId)
                .setArgs("forum_id", contentDetail.board != null ? contentDetail.board.boardId : 0)
                .commit();
    }

    /**
     * Broadcasts the content detail under notify_playing_video_info_refresh. Null content sends
     * nothing.
     */
    private void notifyRefreshOtherVideoInfo(ContentDetail detail) {
        if (detail == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("content_detail", detail);
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("notify_playing_video_info_refresh", bundle));
    }

    /**
     * Skips content without a user. Otherwise it broadcasts only the user's ucid.
     */
    private void notifyRefreshPersonalFragment(ContentDetail detail) {
        if (detail == null || detail.user == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("ucid", detail.user.ucid);
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("notify_video_personal_refresh", bundle));
    }

    private void notifyUpdateRelatedVideos(RelatedVideoVO videoVO) {
        if (videoVO != null) {
            FrameworkManager.getInstance().getEnvironment().sendNotification(
                    Notification2.make("notify_related_video_update", new BundleBuilder2().putParcelable("data", videoVO).create())
            );
        }
    }

    private void requestAd(ContentDetail contentDetail) {
        if (contentDetail == null) {
            return;
        }
        // Skips content equal to the last requested one, so repeat calls for the same video send
        // one request. The field is set before the reply arrives, so a failure is not retried for
        // that content.
        if (mLastContentDetail != null && mLastContentDetail.equals(contentDetail)) {
            return;
        }
        mLastContentDetail = contentDetail;
        mVideoPlayViewModel.requestAd(contentDetail.contentId, new DataCallback<VideoActivityListResp>() {
            @Override
            public void onSuccess(VideoActivityListResp result) {
                // Without hasActivity the stored activity is cleared, and the image stays hidden
                // from updateVideoAd.
                if (result != null && result.hasActivity) {
                    // 有活动信息才给展示
                    showVideoImageAd(result);
                } else {
                    mCurrentVideoActivityDetail = null;
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mCurrentVideoActivityDetail = null;
            }
        });
    }

    /**
     * 活动信息回来后展示
     *
     * @param result 视频活动列表数据
     */
    private void showVideoImageAd(VideoActivityListResp result) {
        if (result == null || (result.list == null || result.list.isEmpty())) {
            return;
        }
        // Only the first activity in the list is used.
        mCurrentVideoActivityDetail = result.list.get(0);
        if (mCurrentVideoActivityDetail == null) {
            return;
        }
        long time = System.currentTimeMillis();
        // Nothing shows outside the start and end times, and the bounds are inclusive, so a time
        // equal to either one still shows.
        if (time < mCurrentVideoActivityDetail.activityStartTime || time > mCurrentVideoActivityDetail.activityEndTime) {
            // 不在展示时间
            log.Logger2.debug("not show time");
            return;
        }
        // The image, the click handler and the exposure log apply only when a small icon URL
        // exists.
        if (!TextUtils.isEmpty(
                mCurrentVideoActivityDetail.smallActivityIconUrl)) {
            // 小图展示
            mImageSmallAdView.setVisibility(View.VISIBLE);

            ImageUtils.loadImageIntoViewWithDefaults(mImageSmallAdView, mCurrentVideoActivityDetail.smallActivityIconUrl);
            mImageSmallAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so the click uses whichever activity was
                    // stored last and does nothing once a later reply has cleared it.
                    if (mCurrentVideoActivityDetail != null) {
                        BizLogBuilder.make("click")
                                .eventOfItemClick()
                                .setArgs("btn_name", "block_click")
                                .setArgs("column_name", "gg")
                                .setArgs("k1", mCurrentVideoActivityDetail.id)
                                .setArgs(buildStatMap(mVideoPlayViewModel.getCurrentContentDetail().getValue()))
                                .commit();
                        NGNavigation.jumpTo(mCurrentVideoActivityDetail.activityUrl, new Bundle());
                    }
                }
            });
            BizLogBuilder.make("show")
                    .eventOfItemExpro()
                    .setArgs("btn_name", "block_show")
                    .put("column_name", "gg")
                    .put("k1", mCurrentVideoActivityDetail.id)
                    .put(buildStatMap(mVideoPlayViewModel.getCurrentContentDetail().getValue()))
                    .commit();
        }
    }


    /**
     * Returns a map in every case, empty for null content. Ids are stored as strings, the topic
     * comes only from the first topic, and the game id is added only when non-zero.
     */
    public HashMap<Object, Object> buildStatMap(ContentDetail detail) {
        HashMap<Object, Object> statParams = new HashMap<>();
        if (detail != null) {
            statParams.put("content_id", detail.contentId);
            statParams.put("content_type", "sp");
            if (detail.topicList != null && !detail.topicList.isEmpty()) {
                statParams.put("topic_id", detail.topicList.get(0).topicId + "");
            }
            if (detail.board != null) {
                statParams.put("forum_id", detail.board.boardId + "");
            }
            if (detail.getGameId() != 0) {
                statParams.put("game_id", detail.getGameId() + "");
            }
        }
        return statParams;
    }

    /**
     * In full screen (screen type 1), back exits full screen and consumes the event.
     */
    @Override
    public boolean onBackPressed() {
        if (mResizeVideoView != null && mResizeVideoView.getScreenType() == 1) {
            mResizeVideoView.exitFullScreen();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * The player asks here for its next clip, and the view model chooses it from the related list.
     */
    @Override
    public ContentDetail onGetNextVideo() {
        return getNextVideoFromRelatedVideos();
    }

    private ContentDetail getNextVideoFromRelatedVideos() {
        return mVideoPlayViewModel.getNextVideoFromRelatedVideos();
    }
}
