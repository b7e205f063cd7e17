/*
 * Hosts a community board's home page: a collapsing header with board info, a tab pager with one
 * tab per content channel, pull-to-refresh, and a floating publish button that fans out into
 * sub-buttons. onCreate reads the board id, game id, channel id and board info from the arguments
 * and initialises the BoardHomeViewModel. It also registers a lifecycle-independent channel-list
 * observer that starts preloading one tab's view model before any view exists. onInitView then
 * builds the header, publish button and refresh frame, and attaches lifecycle observers: board
 * info fills the header, the channel list builds the pager, and the state pair drives the state
 * view. The pager adapter's ready callback hands each preloaded view model to its post-flow tab.
 * Framework notifications end a refresh or jump to the first channel of type 1 when a new post
 * arrives for this board.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.content.MyVisitedInfo;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ptr.NGRefreshHead;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GuildInfo;
import cn.brivovia.gamemanager.model.content.ContentChannel;
import cn.brivovia.gamemanager.model.content.ContentChannelList;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.BoardChannelContentModel;
import cn.brivovia.gamemanager.modules.community.home.model.BoardTopicModel;
import cn.brivovia.gamemanager.modules.community.home.view.BoardFollowBtn;
import cn.brivovia.gamemanager.modules.community.home.view.BoardHeadView;
import cn.brivovia.gamemanager.modules.community.post.edit.PublishHelper;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.util.DensityUtil;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.atlog.BizLogBuilder;

import board.BoardArgs;
import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import callback.FragmentCallback;
import dialog2.LoadingDialog;
import app.threads2.TaskExecutors;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import ptr.PtrHandler;
import ui2.DensityUtils;
import app.visited.RecentGameVisits;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered under the two notification names that onNotify handles. The class is its own click
 * listener for the mask and the two publish sub-buttons, and also for the toolbar avatar and name.
 */
@Alias({
        "post_new_moment_video",
        "forum_home_refresh_complete"
})
public class BoardHomeFragment extends BaseBizRootViewFragment implements View.OnClickListener {

    // Channel-count threshold for the tab mode: 5 channels select mode 0, while 4 or fewer select
    // mode 1.
    private static final int DEF_TABS = 4;

    // Switched between loading, content and error by the state live data and by the retry
    // handlers.
    public NGStateView mNGStateView;
    private ToolBar mToolBar;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    // Caches the tab bar's current background colour resource, so the offset listener calls
    // setBackgroundColor only when the collapse fraction crosses 0.95, not on every scroll step.
    private int mTabLayoutColor = R.color.color_bg;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppBarLayout mAppBarLayout;
    private View mBtnPublish;
    private View mBtnPublishVideo;
    private View mBtnPublishWord;

    // True while the publish sub-buttons are shown or expanding. It flips as soon as
    // togglePublishBtn is called, before the animations end, so the collapse end action can see
    // whether a new expand started meanwhile.
    private boolean publishBtnExpand = false;
    // Last collapse fraction applied to the toolbar, kept in the range 0 to 1.
    private float mLastPercentage;
    private View mMask;
    // Set in onCreate to 44dp in pixels: how far the toolbar centre container sits below its
    // resting place when the header is fully expanded.
    private int mInitPos;
    public PtrFrameLayout mPtrFrameLayout;

    private BoardHomeViewModel mViewModel;
    private BoardHeadView mBoardHeadView;
    private BoardFollowBtn mBtnJoin;
    // Base height of the header background; while pulling down, onMove sets it to this value plus
    // half the pull distance.
    private int mBoardHeadHeight;
    // The header background's own LayoutParams object, captured in initPtr and changed in place on
    // every pull.
    public LinearLayout.LayoutParams layoutParams;
    private ImageLoadView mAvatar;
    private TextView mInfoName;
    private LazyLoadFragmentPagerAdapter mPagerAdapter;

    public FrameLayout mCenterContainer;
    // Set when a refresh begins and cleared in onRefreshComplete, so repeated begin callbacks send
    // the refresh notification only once per refresh.
    private boolean mIsRefresh = false;
    private int mTabBarScollHeightLimit;
    private LoadingDialog mLoadingDialog;

    // 在viewmodel数据准备好后提前加载
    private HashMap<ContentChannel, BoardHomePostFlowTabViewModel> mPreloadViewModel = new HashMap<>();

    // Registered with observeForever in onCreate, so it runs even before the view exists and lets
    // one tab start loading early. It preloads at most one channel: the first non-topic channel
    // whose id equals the requested channel id, otherwise the first channel if that one is not a
    // topic channel. Example: for [topic, channel "a"] with "b" requested, nothing matches and the
    // first entry is a topic, so nothing is preloaded.
    private Observer<ContentChannelList> mContentChannelForeverObserver = new Observer<ContentChannelList>() {
        @Override
        public void onChanged(@Nullable ContentChannelList data) {
            // Returning on an empty list also keeps the fallback below from calling get(0) on
            // nothing.
            if (data == null || data.list == null || data.list.isEmpty()) {
                return;
            }
            boolean isMatch = false;
            int size = data.list.size();
            for (int i = 0; i < size; i++) {
                ContentChannel channel = data.list.get(i);
                // 6 为话题频道,不预加载
                if (6 != channel.channelType) {
                    String channelId = channel.channelId;
                    if (!TextUtils.isEmpty(channelId) && channelId.equals(mViewModel.getChannelId())) {
                        isMatch = true;
                        preloadTabViewModel(channel);
                        break;
                    }
                }
            }

            // Fallback when no channel id matched, including when no channel id was passed in the
            // arguments.
            if (!isMatch && 6 != data.list.get(0).channelType) {
                preloadTabViewModel(data.list.get(0));
            }
        }
    };

    // Tab tags are String.valueOf(channelType), so this returns the first tab whose channel has
    // that type. It returns -1 before the adapter exists, for an empty tag, or when no tab has
    // that type.
    private int getTabPosByTag(String tag) {
        if (mPagerAdapter == null || TextUtils.isEmpty(tag)) {
            return -1;
        }
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = mPagerAdapter.getCurrentFragmentInfo(i);
            if (fragmentInfo != null) {
                String thisTag = fragmentInfo.tag;
                if (tag.equals(thisTag)) {
                    return i;
                }
            }
        }
        return -1;
    }

    // observeForever is not bound to a lifecycle, so this must stay paired with
    // removeContentListForeverObserver in onDestroy.
    private void initContentListForeverObserver() {
        mViewModel.getContentChannelLiveData().observeForever(mContentChannelForeverObserver);
    }

    // Fills both the large header and the compact toolbar copy (name, avatar with 6dp rounded
    // corners, join button) from the same BoardInfo. It then issues the same frame call that
    // onNotify makes for a completed refresh.
    private void initHeadView(BoardInfo info) {
        mBoardHeadView.setData(info);
        mInfoName.setText(info.boardName);
        ImageUtils.loadImageIntoViewWithOptions(mAvatar, info.logoUrl, ImageUtils.getDefaultOptions().setRoundRadius(DensityUtils.dpToPx(getContext(), 6)));
        mBtnJoin.setBoardInfo(info);
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.C(false, true);
        }
    }

    // Sets up the toolbar, its custom centre layout, and the scroll listener that fades the
    // toolbar in as the app bar collapses. The toolbar starts at transparency 0 to match the
    // expanded header.
    private void initHeader() {
        mBoardHeadView = (BoardHeadView) $(R.id.head_view);
        mBoardHeadHeight = getResources().getDimensionPixelOffset(R.dimen.board_home_head_height);

        mToolBar = (ToolBar) $(R.id.tool_bar);
        mToolBar.setBackIconVisible(true)
                .setRightIcon1(R.drawable.ic_ng_navbar_search_icon)
                .setListener(new ToolBar.ToolBarListenerAdapter() {
                    @Override
                    public void onBackClick() {
                        NGNavigation.goBack();
                    }

                    // Opens post search scoped to this board; the board name is added only once
                    // board info has loaded.
                    @Override
                    public void onRightIcon1Click() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("board_id", mViewModel.getBoardId());
                        if (mViewModel.getBoardInfo() != null) {
                            bundle.putString("board_name", mViewModel.getBoardInfo().boardName);
                        }
                        PageRouterMapping.SEARCH_POST.jumpTo(bundle);
                    }
                }).setTransparent(0);


        // The custom view carries the compact avatar, name and join button shown in the toolbar
        // centre once the header scrolls away.
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.view_tool_bar_custom, null);
        mAvatar = customView.findViewById(R.id.iv_avatar_bar);
        mAvatar.setOnClickListener(this);
        mInfoName = customView.findViewById(R.id.tv_name_bar);
        mInfoName.setOnClickListener(this);
        mBtnJoin = customView.findViewById(R.id.tv_join_btn);
        mBtnJoin.setType(BoardFollowBtn.TYPE_STYLE_BLACK);
        mToolBar.setCustomToolBarLayout(customView);

        mCenterContainer = mToolBar.getCenterContainer();
        // Starts the centre container mInitPos pixels lower, which is the position the offset
        // listener computes for fraction 0.
        mCenterContainer.setTranslationY(mInitPos);

        mCollapsingToolbarLayout = (CollapsingToolbarLayout) $(R.id.collapse_toolbar);
        // Posted so it runs after layout, when the toolbar has a measured height. Using that
        // height as the collapsing layout's minimum keeps the toolbar area visible when fully
        // collapsed.
        mCollapsingToolbarLayout.post(new Runnable() {
            @Override
            public void run() {
                mCollapsingToolbarLayout.setMinimumHeight(mToolBar.getHeight());
            }
        });

        mAppBarLayout = (AppBarLayout) $(R.id.appbar);
        // The offset i runs from 0 when fully expanded to minus the total scroll range when fully
        // collapsed.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int i) {
                int totalHeight = Math.abs(i);
                // Example: with a scroll range of 300px and i = -150, the fraction is 0.5. If
                // mInitPos is 132px, the container moves to 132 - 66 = 66px and its alpha becomes
                // 0.5.
                float percentage = totalHeight * 1.0f / layout.getTotalScrollRange();

                // Skips changes below 0.0001 so repeated callbacks at the same offset do no view
                // work.
                if (Math.abs(mLastPercentage - percentage) < 0.0001) {
                    return;
                }
                // Clamped to 1 so the alpha and translation never overshoot the fully collapsed
                // state.
                percentage = percentage > 1 ? 1 : percentage;
                mLastPercentage = percentage;
                //透明度
                mToolBar.setTransparent(percentage);
                //位移
                float newPos = mInitPos - mInitPos * percentage;
                mCenterContainer.setTranslationY(newPos);
                mCenterContainer.setAlpha(percentage);
                if (mTabLayout != null) {
                    // Near full collapse the tab bar switches to white; below 0.95 it returns to
                    // the page background colour.
                    if (percentage > 0.95) {
                        if (mTabLayoutColor != R.color.white) {
                            mTabLayoutColor = R.color.white;
                            mTabLayout.setBackgroundColor(getResources().getColor(mTabLayoutColor));
                        }
                    } else {
                        if (mTabLayoutColor != R.color.color_bg) {
                            mTabLayoutColor = R.color.color_bg;
                            mTabLayout.setBackgroundColor(getResources().getColor(mTabLayoutColor));
                        }
                    }
                }
            }
        });
    }

    // Every observer here is tied to the fragment lifecycle and ignores null values. The channel
    // list is also watched by the forever observer, and initViewPager builds a new adapter on
    // every emission.
    private void initObserver() {
        mViewModel.getBoardInfoLiveData().observe(this, new Observer<BoardInfo>() {
            @Override
            public void onChanged(@Nullable BoardInfo data) {
                if (data == null) {
                    return;
                }
                initHeadView(data);
            }
        });

        mViewModel.getGuideInfoLiveData().observe(this, new Observer<List<GuildInfo>>() {
            @Override
            public void onChanged(@Nullable List<GuildInfo> data) {
                if (data == null) {
                    return;
                }
                mBoardHeadView.setGuildData(data);
            }
        });

        mViewModel.getContentChannelLiveData().observe(this, new Observer<ContentChannelList>() {
            @Override
            public void onChanged(@Nullable ContentChannelList data) {
                if (data == null) {
                    return;
                }
                initViewPager(data);
            }
        });

        mViewModel.getStateLiveData().observe(this, new Observer<Pair<NGStateView.ContentState, String>>() {
            @Override
            public void onChanged(@Nullable Pair<NGStateView.ContentState, String> data) {
                if (data == null) {
                    return;
                }
                // Only the loading, content and error states are handled; any other state value
                // leaves the view unchanged.
                if (NGStateView.ContentState.LOADING == data.first) {
                    showLoading();
                } else if (NGStateView.ContentState.CONTENT == data.first) {
                    showContent();
                } else if (NGStateView.ContentState.ERROR == data.first) {
                    showError(data.second);
                }
            }
        });
    }

    // Configures a refresh header 174dp tall (58 × 3). The frame keeps 87dp of the header visible
    // while loading, but the indicator is given the full 174dp as its keep offset. Pin-content
    // mode leaves the content in place while the header is pulled.
    private void initPtr() {
        mPtrFrameLayout = (PtrFrameLayout) $(R.id.ptr_view);
        if (mPtrFrameLayout != null) {
            NGRefreshHead header = new NGRefreshHead(getContext());
            float dp = 58 * 3;
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(getContext(), dp)));

            mPtrFrameLayout.setHeaderView(header);
            mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
            mPtrFrameLayout.setOffsetToKeepHeaderWhileLoading(DensityUtil.dipToPx(getContext(), 58 * 1.5f));
            mPtrFrameLayout.getPtrIndicator().setOffsetToKeepHeaderWhileLoading(DensityUtil.dipToPx(getContext(), dp));
            mPtrFrameLayout.setPinContent(true);

            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onMove(int move) {
                    // Only downward pulls stretch the background. Example: a 100px pull makes its
                    // height mBoardHeadHeight + 50.
                    if (move > 0) {
                        // 下拉时拉伸头部背景
                        layoutParams.height = mBoardHeadHeight + move / 2;
                        mBoardHeadView.getInfoHeadBg().setLayoutParams(layoutParams);
                    }
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    if (mIsRefresh) {
                        return;
                    }
                    mIsRefresh = true;
                    FrameworkManager.getInstance().getEnvironment()
                            .sendNotification(Notification2.create("forum_home_refresh_begin"));
                }

                @Override
                public boolean canRefresh(PtrFrameLayout frame, View content, View header) {
                    return mAppBarLayout.getTop() >= 0;
                }

                @Override
                public void onRefreshComplete() {
                    mIsRefresh = false;
                }
            });
        }
        // Runs even when no refresh frame is found. It needs mBoardHeadView, so initHeader must
        // run before initPtr.
        layoutParams = (LinearLayout.LayoutParams) mBoardHeadView.getInfoHeadBg().getLayoutParams();
    }

    // The sub-buttons start 16dp lower and fully transparent, the same state the collapse
    // animation returns them to. The main button toggles the menu, and the mask closes it.
    private void initPublishBtn() {
        mMask = $(R.id.mask);
        mBtnPublish = $(R.id.btn_publish);
        mBtnPublishVideo = $(R.id.btn_publish_video);
        mBtnPublishWord = $(R.id.btn_publish_word);
        int offsetY = DensityUtils.dpToPx(getContext(), 16f);
        mBtnPublishVideo.setTranslationY(offsetY);
        mBtnPublishVideo.setAlpha(0f);
        mBtnPublishWord.setTranslationY(offsetY);
        mBtnPublishWord.setAlpha(0f);

        mMask.setOnClickListener(this);
        mBtnPublishVideo.setOnClickListener(this);
        mBtnPublishWord.setOnClickListener(this);
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePublishBtn();
            }
        });
    }

    // Builds one FragmentInfo per channel, titled with the channel name and tagged with its type.
    // Topic channels (type 6) get the topic tab with the board id and channel. Every other channel
    // gets the post-flow tab, which also receives sort_publish_post and content_detail forwarded
    // from this fragment's arguments.
    private void initViewPager(ContentChannelList data) {
        mTabLayout = (TabLayout) $(R.id.tab_layout);
        mViewPager = (ViewPager) $(R.id.view_pager);

        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = new ArrayList<>();
        if (data != null && data.list != null && !data.list.isEmpty()) {
            for (ContentChannel contentChannel : data.list) {
                // 6 为话题频道
                if (6 == contentChannel.channelType) {
                    fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(contentChannel.channelName,
                            String.valueOf(contentChannel.channelType), BoardHomeTopicTabFragment.class.getName(),
                            new BundleBuilder2()
                                    .putInt("board_id", mViewModel.getBoardId())
                                    .putParcelable("data", contentChannel)
                                    .create()));
                } else {
                    Bundle args = new BundleBuilder2()
                            .putInt("board_id", mViewModel.getBoardId())
                            .putParcelable("data", contentChannel).create();
                    if (getBundleArguments() != null) {
                        args.putBoolean("sort_publish_post", getBundleArguments().getBoolean("sort_publish_post"));
                        args.putParcelable("content_detail", getBundleArguments().getParcelable("content_detail"));
                    }
                    fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(contentChannel.channelName,
                            String.valueOf(contentChannel.channelType), BoardHomePostFlowTabFragment.class.getName(),
                            args));
                }
            }

            mPagerAdapter = new LazyLoadFragmentPagerAdapter(this, fragmentInfoList);
            // When a post-flow tab fragment is ready, this gives it the view model preloaded for
            // its channel, so it continues that load instead of starting a new one. Topic tabs and
            // channels without a preload keep their own view model.
            mPagerAdapter.setLoadFragmentListener(new FragmentCallback() {
                @Override
                public void onFragmentReady(BaseFragment f) {
                    if (f instanceof BoardHomePostFlowTabFragment) {
                        Bundle args = f.getBundleArguments();
                        ContentChannel channel = (ContentChannel) BundleUtils2.getParcelable(args, "data");

                        if (channel == null || mPreloadViewModel.get(channel) == null) {
                            return;
                        }

                        ((BoardHomePostFlowTabFragment) f).setViewModel(mPreloadViewModel.get(channel));
                    }
                }
            });
            mViewPager.setAdapter(mPagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setShowRedPoint(true);
            mTabLayout.setFormatRedPoint(true);

            // 频道数多于 DEF_TABS 时切换标签模式
            int channelSize = data.list.size();
            // Example: 5 channels select tab mode 0; 3 channels select mode 1.
            if (channelSize > DEF_TABS) {
                mTabLayout.setTabMode(0);
            } else {
                mTabLayout.setTabMode(1);
            }

            // Shows a badge for each channel with a positive contentCount and selects the tab
            // whose id matches the requested channel. If none matches, the pager stays on its
            // default tab; if several match, the last one stays selected.
            for (int i = 0; i < channelSize; i++) {
                ContentChannel channel = data.list.get(i);
                int unread = channel.contentCount;
                if (unread > 0) {
                    mTabLayout.getTab(i).setBadgeCount(unread);
                }

                String channelId = channel.channelId;
                if (!TextUtils.isEmpty(channelId) && channelId.equals(mViewModel.getChannelId())) {
                    mTabLayout.getTab(i).select();
                }
            }
        }
    }

    // Creates a fresh tab view model, gives it a list model for this board, channel and game with
    // the channel's default sort, and starts its load right away. It is then stored for the ready
    // callback to hand over.
    private void preloadTabViewModel(ContentChannel channel) {
        BoardHomePostFlowTabViewModel tabViewModel = createFragmentViewModel(BoardHomePostFlowTabViewModel.class);
        // 频道类型为1且参数要求按发布排序时,插入参数中的内容详情
        if (1 == channel.channelType && getBundleArguments().getBoolean("sort_publish_post", false)) {
            tabViewModel.setInsertedFake((ContentDetail) getBundleArguments().getParcelable("content_detail"), channel, channel.defaultSortType);
        }
        tabViewModel.setListModel(new BoardChannelContentModel(mViewModel.getBoardId(), channel.channelId,
                channel.channelType, channel.defaultSortType, channel, mViewModel.getGameId()));
        tabViewModel.preload();
        mPreloadViewModel.put(channel, tabViewModel);
    }

    private void removeContentListForeverObserver() {
        mViewModel.getContentChannelLiveData().removeObserver(mContentChannelForeverObserver);
    }

    // Logs a click with no column element name.
    private void stat(String btnName) {
        stat(btnName, null);
    }

    // After the delay, posts to the main thread a 100ms decelerating animation to the given alpha
    // and translationY, then runs endAction if one is given. The alpha is an int, so the callers
    // use only 0 or 1.
    private void sumitTranslationYAnimation(final View view, long delay, final int alpha, final int translationY, final Runnable endAction) {
        TaskExecutors.postToMainDelayed(delay, new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator propertyAnimator = view.animate()
                        .alpha(alpha)
                        .setDuration(100)
                        .translationY(translationY)
                        .setInterpolator(new DecelerateInterpolator());
                if (endAction != null) {
                    propertyAnimator.withEndAction(endAction);
                }
                propertyAnimator.start();
            }
        });
    }

    // Does nothing before the pager exists, for an unknown tag, or when that tab is already
    // current, so no redundant page change is triggered.
    private void switchTab(String desTabTag) {
        if (mViewPager == null) {
            return;
        }
        int desTabIndex = getTabPosByTag(desTabTag);
        if (desTabIndex >= 0 && !(mViewPager != null && mViewPager.getCurrentItem() == desTabIndex)) {
            mViewPager.setCurrentItem(desTabIndex);
        }
    }

    // Expanding rotates the main button by 45° and shows the mask. The video button then rises at
    // 90ms and the word button at 180ms. The main button stays disabled until the word button's
    // animation ends, about 280ms later, which blocks a second toggle mid-animation. Collapsing
    // runs in reverse: word at 0ms, then video at 90ms. Its end action hides the views only if no
    // new expand has started in the meantime.
    private void togglePublishBtn() {
        if (!publishBtnExpand) {//展开
            mBtnPublish.animate().rotationBy(45).setDuration(100).start();
            mBtnPublish.setEnabled(false);
            mBtnPublishWord.setVisibility(View.VISIBLE);
            mBtnPublishVideo.setVisibility(View.VISIBLE);

            mMask.setVisibility(View.VISIBLE);
            mMask.animate().alpha(1).setDuration(100).setInterpolator(new DecelerateInterpolator()).start();

            sumitTranslationYAnimation(mBtnPublishVideo, 90, 1, 0, null);
            sumitTranslationYAnimation(mBtnPublishWord, 180, 1, 0, new Runnable() {
                @Override
                public void run() {
                    mBtnPublish.setEnabled(true);
                }
            });
            publishBtnExpand = true;
        } else {//收起
            mBtnPublish.animate().rotationBy(-45).setDuration(100).start();
            mBtnPublish.setEnabled(false);
            mMask.animate().alpha(0).setDuration(100).setInterpolator(new DecelerateInterpolator()).start();

            int offsetY = DensityUtils.dpToPx(getContext(), 16);
            sumitTranslationYAnimation(mBtnPublishWord, 0, 0, offsetY, null);
            sumitTranslationYAnimation(mBtnPublishVideo, 90, 0, offsetY, new Runnable() {
                @Override
                public void run() {
                    mBtnPublish.setEnabled(true);
                    if (!publishBtnExpand) {
                        mMask.setVisibility(View.GONE);
                        mBtnPublishWord.setVisibility(View.GONE);
                        mBtnPublishVideo.setVisibility(View.GONE);
                    }
                }
            });
            publishBtnExpand = false;
        }
    }

    // Builds the publish arguments (topics, board id, and board name, or "" while board info is
    // unknown) and starts the flow for types 1, 2 and 3; only type 1 adds publish_source. Any
    // other type publishes nothing. Every call ends by toggling the menu, which closes it after a
    // tap on a sub-button.
    public void gotoPublishFragment(int type, ArrayList<Topic> list) {
        Bundle bundle = new BundleBuilder2()
                .putParcelableArrayList("topic_list", list)
                .putBoolean("is_selected", false)
                .putInt("board_id", mViewModel.getBoardId())
                .putString("board_name", mViewModel.getBoardInfo() == null ? "" :
                        mViewModel.getBoardInfo().boardName)
                .create();
        if (1 == type) {
            bundle.putInt("publish_source", 1);
            PublishHelper.publishOrLogin(1, bundle);
            stat("btn_post_video");
        } else if (2 == type) {
            PublishHelper.publishOrLogin(2, bundle);
            stat("btn_post_thread");
        } else if (3 == type) {
            PublishHelper.publishOrLogin(3, bundle);
            stat("btn_post_article");
        }
        togglePublishBtn();
    }

    // Stops the header banner rotation while in the background; onForeground restarts it.
    @Override
    public void onBackground() {
        super.onBackground();
        if (mBoardHeadView != null) {
            mBoardHeadView.stopSwitchBanner();
        }
    }

    // Each sub-button starts a publish of its type after the topic load; a tap on the mask only
    // closes the menu.
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_publish_video) {
            publishBtnClickByScene(1);
        } else if (v.getId() == R.id.btn_publish_word) {
            publishBtnClickByScene(2);
        } else if (v.getId() == R.id.mask) {
            togglePublishBtn();
        }
    }

    // The board id falls back to the "fid" argument when "board_id" is missing or not positive.
    // Board info comes from the parcelable, or else from the JSON string; if parsing fails, it
    // stays null. The view model must be initialised before the forever observer is registered,
    // because that observer reads the requested channel id from it.
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int boardId = BundleUtils2.getInt(getBundleArguments(), "board_id");
        if (boardId <= 0) {
            boardId = BundleUtils2.getInt(getBundleArguments(), "fid");
        }
        int gameId = BundleUtils2.getInt(getBundleArguments(), "gameId");
        mInitPos = DensityUtils.dpToPx(getContext(), 44);
        String channelId = BundleUtils2.getString(getBundleArguments(), "channel_id");
        BoardInfo boardInfo = (BoardInfo) BundleUtils2.getParcelable(getBundleArguments(), "board_info");
        if (boardInfo == null) {
            String boardInfoStr = BundleUtils2.getString(getBundleArguments(), "board_info_str");
            if (!TextUtils.isEmpty(boardInfoStr)) {
                try {
                    boardInfo = JSON.parseObject(boardInfoStr, BoardInfo.class);
                } catch (Exception e) {
                }
            }
        }

        mViewModel = createFragmentViewModel(BoardHomeViewModel.class);
        mViewModel.init(new BoardArgs(boardId, gameId, channelId, boardInfo));

        initContentListForeverObserver();

        // 添加到最近访问
        MyVisitedInfo visitedInfo = new MyVisitedInfo();
        visitedInfo.type = "FORUM";
        visitedInfo.id = String.valueOf(boardId);
        visitedInfo.belongGameId = "" + gameId;
        visitedInfo.timeStamp = System.currentTimeMillis();
        RecentGameVisits.getInstance().addVisitedInfo(visitedInfo);
    }

    // Removing the forever observer here is what stops the view model's live data from holding
    // this fragment after it is destroyed.
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBoardHeadView.release();
        mBtnJoin.release();
        mToolBar.resetStatusBar();
        removeContentListForeverObserver();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (mBoardHeadView != null) {
            mBoardHeadView.startSwitchBanner();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_board_home, container, false);
    }

    @Override
    public void onInitView() {
        mNGStateView = (NGStateView) $(R.id.state_view);
        initHeader();
        initPublishBtn();
        initPtr();
        mNGStateView.setOnEmptyViewBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                mViewModel.refreshData();
            }
        });

        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                mViewModel.refreshData();
            }
        });
        initObserver();
    }

    @Override
    public void onNotify(final Notification2 notification) {
        super.onNotify(notification);
        String event = notification.messageName;
        if ("forum_home_refresh_complete".equals(event) && isForeground()) {
            mPtrFrameLayout.C(false, true);
        } else if ("post_new_moment_video".equals(event)) {
            Bundle bundle = notification.bundleData;
            if (bundle == null) {
                return;
            }
            int boardId = bundle.getInt("board_id");
            if (boardId == mViewModel.getBoardId()) {
                int desIndex = getTabPosByTag("1");
                if (desIndex < 0) {
                    return;
                }

                if (mPagerAdapter.getRegisteredFragment(desIndex) != null) {// tab 已经实例化了
                    switchTab("1");
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // 通知刷新最新的数据
                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.createWithBundle("post_new_moment_video_add", notification.bundleData));
                        }
                    });
                } else {// tab 还未实例化
                    LazyLoadFragmentPagerAdapter.FragmentInfo info = mPagerAdapter.getCurrentFragmentInfo(desIndex);
                    if (info != null && info.params != null) {
                        info.params.putParcelable("content_detail", bundle.getParcelable("content_detail"));
                    }
                    switchTab("1");
                }
            }
        }
    }

    // Shows a single reused loading dialog and loads the board's first topics, passing 2 to the
    // loader. On success the topics are copied into an ArrayList for the bundle; an empty list, or
    // a failure, continues with null topics. Both callbacks stop early if the fragment is no
    // longer attached.
    public void publishBtnClickByScene(final int source) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
        new BoardTopicModel(mViewModel.getBoardId()).loadFirstTopics(new ListDataCallback<List<Topic>, PageInfo>() {
            @Override
            public void onSuccess(List<Topic> list, PageInfo pageInfo) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                mLoadingDialog.dismiss();
                if (list != null && !list.isEmpty()) {
                    ArrayList<Topic> topics = new ArrayList<>();
                    for (Topic topic : list) {
                        topics.add(topic);
                    }
                    gotoPublishFragment(source, topics);
                } else {
                    gotoPublishFragment(source, null);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                mLoadingDialog.dismiss();
                gotoPublishFragment(source, null);
            }
        }, 2);
    }

    // The only place in this class that makes the publish button visible.
    public void showContent() {
        mNGStateView.setState(NGStateView.ContentState.CONTENT);
        mBtnPublish.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        mNGStateView.setState(NGStateView.ContentState.EMPTY);
    }

    public void showError(String errorMsg) {
        mNGStateView.setState(NGStateView.ContentState.ERROR);
        if (!TextUtils.isEmpty(errorMsg)) {
            mNGStateView.setErrorTxt(errorMsg);
        }
    }

    public void showLoading() {
        mNGStateView.setState(NGStateView.ContentState.LOADING);
    }

    // Sends a click event with the button name, the column element name, fixed id fields, and k4
    // set to 1 when logged in or 0 otherwise.
    private void stat(String btnName, String name) {
        boolean loginStatus = AccountHelper.getAccountManager().isLogin();
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("btn_name", btnName)
                .setArgs("column_element_name", name)
                .setArgs("forum_id", "0") // 兴趣专区id
                .setArgs("topic_id", "0") // 话题id
                .setArgs("recid", "recid")
                .setArgs("k4", loginStatus ? 1 : 0)
                .commit();
    }

    @Override
    public String getModuleName() {
        return "nr";
    }

    @Override
    public String getPageName() {
        return "qzzy";
    }

    @Override
    public boolean isParent() {
        return true;
    }

}
