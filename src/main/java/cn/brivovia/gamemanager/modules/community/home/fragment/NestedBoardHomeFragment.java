/*
 * Shows one forum board's home page: a collapsing header with the board's info above tabs of
 * content channels, plus a refresh button and an expandable publish menu. onInitView wires the
 * header and the buttons, then loadData sends two independent requests. The board-info reply fills
 * the header and switches the state view, and the channel-list reply builds the tab pager through
 * initViewPager. A refresh press spins the button and broadcasts "forum_home_refresh_begin"; a
 * later "forum_home_refresh_complete" notification stops the spin after at least MIN_REFRESH_TIME.
 * The publish menu's video and text items load the board's first topics before opening the publish
 * page.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.content.MyVisitedInfo;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ptr.NGRefreshHead;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.ContentChannel;
import cn.brivovia.gamemanager.model.content.ContentChannelList;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.BoardTopicModel;
import cn.brivovia.gamemanager.modules.community.home.view.BoardHeadView;
import cn.brivovia.gamemanager.modules.community.post.edit.PublishHelper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.util.BundleUtils;
import cn.brivovia.library.util.ColorUtils;
import cn.brivovia.library.util.DensityUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.atlog.BizLogBuilder;

import cn.brivovia.library.util.BundleUtils2;
import app.util.BundleBuilder2;
import dialog2.LoadingDialog;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import keep.KeepAnnotation;
import stat2.ClickStat;
import app.threads2.TaskExecutors;
import ui2.DensityUtils;
import app.visited.RecentGameVisits;

import java.util.ArrayList;
import java.util.List;

/**
 * 版块首页，有TabLayout和ViewPager
 */
@KeepAnnotation
@Alias({
//        发布新的视频
        "post_new_moment_video",
//        刷新完成
        "forum_home_refresh_complete",
})
public class NestedBoardHomeFragment extends BaseBizRootViewFragment implements View.OnClickListener {

    // 版块信息数据
    private BoardInfo mBoardInfo;
    // 版块信息
    private int mBoardId;
    // 游戏ID
    private int mGameId;

    /**
     * 版块头部View
     */
    private BoardHeadView mBoardHeadView;
    /**
     * 刷新按钮
     */
    private View mBtnRefresh;
    /**
     * 头部View的高度
     */
    private int mBoardHeadHeight;
    /**
     * AppBarLayout
     */
    private AppBarLayout mAppBarLayout;


    /**
     * tab的数据
     */
    private ContentChannelList mContentChannelList;
    /**
     * 切换到的类型
     */
    private String mSelectChannelId;

    // Tab layout and pager are looked up only in initViewPager, so both stay null until the
    // channel list arrives.
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    // Set only when the channel list is non-empty; getTabPosByTag returns -1 while it is null.
    private LazyLoadFragmentPagerAdapter mPagerAdapter;
    // Kept so that a later initViewPager call can detach the previous statistics listener before
    // attaching a new one.
    private ViewPager.OnPageChangeListener mStatPageChangeListener;

    /**
     * 定义默认tab的颜色
     */
    private int mTabLayoutColor = R.color.color_bg;

    // 44 dp converted to pixels, computed in onCreate.
    private int mInitPos;
    // Last collapse fraction handled by the offset listener; changes smaller than 0.0001 are
    // ignored.
    private float mLastPercentage;

    private View mBtnPublish;
    private View mBtnPublishVideo;
    private View mBtnPublishWord;
    private View mMask;
    // Whether the publish menu is open; each branch of togglePublishBtn flips it right away,
    // before its animations finish.
    private boolean publishBtnExpand = false;

    private boolean mIsRefresh = false;

    // Switches between the loading, content, error and empty states of the page.
    public NGStateView mNGStateView;
    private LoadingDialog mLoadingDialog;

    // Time of the last refresh press, used to make the spin last at least MIN_REFRESH_TIME.
    private long mLastRefreshTime;
    private ViewGroup mLayoutContent;
    // Created on the first refresh press and inserted as the first child of mLayoutContent.
    private NGRefreshHead mRefreshHeader;

    // Minimum spin time of the refresh button: 2000 ms.
    private final long MIN_REFRESH_TIME = 2 * 1000L;

    private final String StatTag = "dt_home";

    @Override
    public boolean isParent() {
        return true;
    }

    // The board id is read from "board_id" and falls back to "fid" when that value is zero or
    // negative. The channel to preselect comes from "channel_id".
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 这里使用的是"board_id"，而不是"boardId"
        mBoardId = BundleUtils2.getInt(getBundleArguments(), "board_id");
        // 用boardId兼容fid
        if (mBoardId <= 0) {
            mBoardId = BundleUtils2.getInt(getBundleArguments(), "fid");
        }
        mGameId = BundleUtils.getInt(getBundleArguments(), "gameId");
        mInitPos = DensityUtils.dp2px(getContext(), 44);
        mSelectChannelId = BundleUtils2.getString(getBundleArguments(), "channel_id");
        // 保存最近访问的数据
        MyVisitedInfo info = new MyVisitedInfo();
        info.type = "FORUM";
        info.id = String.valueOf(mBoardId);
        info.belongGameId = mGameId + "";
        info.timeStamp = System.currentTimeMillis();
        // Each creation records a visit of type "FORUM" with the board and game ids as strings and
        // the current time.
        RecentGameVisits.getInstance().addVisitedInfo(info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The header view is released only if onInitView ran and looked it up.
        if (mBoardHeadView != null) {
            mBoardHeadView.release();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nested_board_home, container, false);
    }

    // initHeader and initPublishBtn must run before loadData, because the request callbacks use
    // mBoardHeadView and mBtnPublish. Both retry buttons reload with the current ids, which a
    // successful board-info reply may already have filled in.
    @Override
    public void onInitView() {
        mNGStateView = (NGStateView) $(R.id.state_view);

        mLayoutContent = (ViewGroup) $(R.id.fl_content_detail);

        initHeader();
        initPublishBtn();

        //加载数据
        loadData(mBoardId, mGameId);

        // 空页面 重试按钮回调
        mNGStateView.setOnEmptyViewBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(mBoardId, mGameId);
            }
        });

        // 重试页面 重试按钮回调
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(mBoardId, mGameId);
            }
        });
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // Only the two names listed in @Alias are handled here.
        if ("forum_home_refresh_complete".equals(notification.name)) {
            // The spin lasts at least MIN_REFRESH_TIME. If the refresh began 500 ms ago, the
            // button is reset 1500 ms later; after 2000 ms or more it is reset at once.
            long delta = System.currentTimeMillis() - mLastRefreshTime;
            if (delta < MIN_REFRESH_TIME) {
                // 保证刷新动画至少持续MIN_REFRESH_TIME
                mBtnRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumeRefreshButton();
                    }
                }, MIN_REFRESH_TIME - delta);
            } else {
                resumeRefreshButton();
            }
        } else if ("post_new_moment_video".equals(notification.name)) {
            Bundle bundle = notification.bundle;
            // Ignores notifications that carry no bundle or that belong to another board.
            if (bundle == null || bundle.getInt("board_id") != mBoardId) return;

            // Tab tags are String.valueOf(channelType), set in initViewPager, so this finds the
            // first tab whose channel type is 1. When there is no such tab or no adapter yet,
            // nothing happens.
            int index = getTabPosByTag("1");

            if (index >= 0) {
                // When the tab's fragment already exists, it is selected and
                // "post_new_moment_video_add" is sent with the same bundle. The send is posted to
                // the main queue, so it runs after this handler returns.
                if (mPagerAdapter.getRegisteredFragment(index) != null) {
                    switchTab("1");
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            FrameworkManager.getInstance().getEnvironment()
                                    .sendNotification(Notification2.create("post_new_moment_video_add", notification.bundle));
                        }
                    });
                } else {
                    // The video tab has no fragment yet, so the notification's "content_detail"
                    // is written into its creation parameters and read when the switch builds the
                    // tab.
                    LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = mPagerAdapter.getCurrentFragmentInfo(index);
                    if (fragmentInfo != null && fragmentInfo.params != null) {
                        fragmentInfo.params.putParcelable("content_detail", bundle.getParcelable("content_detail"));
                    }
                    switchTab("1");
                }

            }

        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        /**
         * 恢复
         */
        if (mBoardHeadView != null) {
            // Restarts the banner rotation that onBackground stopped.
            mBoardHeadView.startSwitchBanner();
        }

        // The arguments' "channel_id" may have changed while the page was hidden. The tab is
        // reselected now only if the channel list is loaded; otherwise initViewPager selects it
        // through updateTabSelect once the list arrives.
        String channelId = BundleUtils2.getString(getBundleArguments(), "channel_id");
        if (!TextUtils.equals(channelId, mSelectChannelId)) {
            mSelectChannelId = channelId;
            if (mContentChannelList != null && mContentChannelList.list != null) {
                updateTabSelect();
            }
        }

        /**
         * 更新最近访问时间
         */
        mLastVisibleTime = System.currentTimeMillis();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        /**
         * 页面暂停时
         */
        if (mBoardHeadView != null) {
            mBoardHeadView.stopSwitchBanner();
        }

        // mLastVisibleTime holds the time the page last came to the foreground and is 0 while it
        // is in the background.
        mLastVisibleTime = 0;
    }

    // Tab i is taken to belong to list entry i, which holds because initViewPager builds the tabs
    // from this list in order. Badges are set only for a positive contentCount. The selection is
    // posted to the tab layout so that it runs after the pending layout pass; if several channels
    // match, the last posted selection wins.
    private void updateTabSelect() {
        int count = mContentChannelList.list.size();
        for (int i = 0; i < count; i++) {
            ContentChannel channel = mContentChannelList.list.get(i);
            if (channel.contentCount > 0) {
                mTabLayout.getTab(i).setBadgeCount(channel.contentCount);
            }

            String channelId = channel.channelId;
            if (!TextUtils.isEmpty(channelId) && channelId.equals(mSelectChannelId)) {
                final int tabIndex = i;
                mTabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mTabLayout.getTab(tabIndex).select();
                    }
                });
            }
        }
    }

    private void initHeader() {
        mBoardHeadView = (BoardHeadView) $(R.id.head_view);
        // Header height is read from a dimension resource.
        mBoardHeadHeight = getResources().getDimensionPixelOffset(R.dimen.board_home_head_height);
        mBoardHeadView.hideHeaderInfoView();
        mBoardHeadView.setStatBundle(getBizLogBundle2());

        mAppBarLayout = (AppBarLayout) $(R.id.appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapse fraction of the app bar. With a scroll range of 400 px, an offset of
                // -380 gives 0.95, which still keeps color_bg because the test is strictly greater
                // than 0.95; an offset of -400 gives 1.0, which turns the tabs white and shows the
                // refresh button.
                float percentage = 1.f * Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                // Near-identical fractions are skipped before the value is clamped, so repeated
                // offsets cause no view updates.
                if (Math.abs(mLastPercentage - percentage) < 0.0001) return;
                if (percentage > 1) percentage = 1;
                mLastPercentage = percentage;

                if (mTabLayout != null) {
                    // tab的颜色
                    if (percentage > 0.95) {
                        // mTabLayoutColor tracks the resource currently applied, so the background
                        // is set only when the colour actually changes.
                        if (mTabLayoutColor != R.color.white) {
                            mTabLayoutColor = R.color.white;
                            mTabLayout.setBackgroundColor(getResources().getColor(mTabLayoutColor));
                        }
                    } else {
                        // 默认显示色
                        if (mTabLayoutColor != R.color.color_bg) {
                            mTabLayoutColor = R.color.color_bg;
                            mTabLayout.setBackgroundColor(getResources().getColor(mTabLayoutColor));
                        }
                    }
                }


                // 完全折叠时，显示刷新按钮
                if (percentage == 1) {
                    mBtnRefresh.setVisibility(View.VISIBLE);
                } else {
                    mBtnRefresh.setVisibility(View.GONE);
                }

                if (mBoardHeadView != null && mBoardHeadView.getVisibility() == View.VISIBLE) {
                    // The collapse fraction is passed as the alpha for white; at 0 the header gets
                    // the fully transparent form, and at 1 it gets opaque white.
                    int color = ColorUtils.withAlpha(0xFFFFFFFF, percentage);
                    mBoardHeadView.setBackgroundColor(color);
                }
            }
        });
    }

    private void initPublishBtn() {
        // Mask, video and text buttons are handled by this fragment's onClick. The refresh and
        // plus buttons use their own listeners, which also log a click.
        mMask = $(R.id.mask);
        mBtnRefresh = $(R.id.btn_refresh);
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRefreshBtn();
                ClickStat.trackButtonClick("refresh", getBizLogBundle2());
            }
        });

        mBtnPublish = $(R.id.btn_publish);
        mBtnPublishVideo = $(R.id.btn_publish_video);
        mBtnPublishWord = $(R.id.btn_publish_word);
        // The sub-buttons start 16 dp lower and transparent, which is the same state the collapse
        // branch of togglePublishBtn animates them back to.
        int offsetY = DensityUtils.dp2px(getContext(), 16);
        mBtnPublishVideo.setTranslationY(offsetY);
        mBtnPublishVideo.setAlpha(0f);
        mBtnPublishWord.setTranslationY(offsetY);
        mBtnPublishWord.setAlpha(0f);

        mMask.setOnClickListener(this);
        mBtnPublishVideo.setOnClickListener(this);
        mBtnPublishWord.setOnClickListener(this);

        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePublishBtn();
                ClickStat.trackButtonClick("add", getBizLogBundle2());
            }
        });
    }


    /**
     * 重置刷新按钮状态
     */
    private void resumeRefreshButton() {
        // Re-enables the button, cancels the rotation animator kept in its tag and resets the
        // angle to 0.
        mBtnRefresh.setEnabled(true);
        mBtnRefresh.clearAnimation();
        if (mBtnRefresh.getTag() != null) {
            ((ObjectAnimator) mBtnRefresh.getTag()).cancel();
            mBtnRefresh.setRotation(0);
        }

        // The pull header is shown in its finished state and hidden 300 ms later; it exists only
        // after the first refresh press.
        if (mRefreshHeader != null) {
            mRefreshHeader.startRefresh(null, true);
            mRefreshHeader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshHeader.setVisibility(View.GONE);
                }
            }, 300);
        }
    }


    /**
     * 统计
     *
     * @param btnName
     */
    private void stat(String btnName) {
        stat(btnName, null);
    }

    // k4 is 1 when an account is logged in and 0 otherwise. forum_id is 0 until board info has
    // loaded, while topic_id and recid are fixed strings.
    private void stat(String btnName, String column_element_name) {
        int loginUid = 0;
        boolean uid = AccountHelper.getAccountManager().isLogin();
        if (uid) {
            loginUid = 1;
        }
        BizLogBuilder.make("click").eventOfItemClick()
                .setArgs("btn_name", btnName)
                .setArgs("column_element_name", column_element_name).
                setArgs("forum_id", mBoardInfo == null ? 0 : mBoardInfo.boardId).setArgs("topic_id", "0").
                setArgs("recid", "recid").setArgs("k4", loginUid).commit();
    }

    // Two requests go out with no order between their replies. Only the board-info reply changes
    // the state view, to content or error. The channel reply only builds the tabs, and its failure
    // leaves the page without tabs.
    private void loadData(int boardId, int gameId) {
        showLoading();
        // 获取版块信息
        NGRequest.createMtop("mtop.brivovia.cscore.board.getBoardInfo")
                .put("boardId", boardId)
                .put("gameId", gameId)
                .execute(new DataCallback<BoardInfo>() {
                    @Override
                    public void onSuccess(BoardInfo boardInfo) {
                        if (boardInfo == null) {
                            showError("0", "boardInfo is null");
                            return;
                        }
                        mBoardInfo = boardInfo;
                        // A requested board id is kept, but one of 0 is filled in from the reply;
                        // the game id is always taken from the reply. The channel request has
                        // already been sent with the original ids.
                        if (mBoardId == 0) mBoardId = boardInfo.boardId;
                        mGameId = boardInfo.gameId;

                        // The header is filled before the state view switches to content.
                        mBoardHeadView.setData(boardInfo);
                        showContent();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        showError(errorCode, errorMessage);
                    }
                });

        // 获取频道信息
        NGRequest.createMtop("mtop.brivovia.cscore.board.listContentChannelV2")
                .put("boardId", boardId)
                .put("gameId", gameId)
                .execute(new DataCallback<ContentChannelList>() {
                    @Override
                    public void onSuccess(ContentChannelList list) {
                        if (isAdded()) {
                            mContentChannelList = list;
                            initViewPager();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {

                    }
                });
    }

    /**
     * 初始化TabLayout+ViewPager
     */
    private void initViewPager() {
        // Builds one tab per channel, in list order. Type 6 uses the topic tab fragment, and every
        // other type uses the post-flow fragment with pull-to-refresh. Each entry's tag is the
        // channel type as a string, which getTabPosByTag matches.
        mTabLayout = (TabLayout) $(R.id.tab_layout);
        mViewPager = (ViewPager) $(R.id.view_pager);

        // 构建pager数据
        final List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = new ArrayList<>();

        // With a null or empty list no adapter is set, but the statistics listener below is still
        // attached.
        if (mContentChannelList != null && mContentChannelList.list != null && !mContentChannelList.list.isEmpty()) {
            for (ContentChannel channel : mContentChannelList.list) {
                // This changes the channel object itself, and the same object is then passed to
                // the tab as "data".
                channel.statTag = "dt_home_" + channel.statTag;
                //根据channel.channelType进行区分
                if (6 == channel.channelType) {
                    fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(
                            channel.channelName,
                            String.valueOf(channel.channelType),
                            NestedBoardHomeTopicTabFragment.class.getName(),
                            new BundleBuilder2()
                                    .putInt("board_id", mBoardId)
                                    .putParcelable("data", channel)
                                    .putBundle("biz_bundle", getBizLogBundle2())
                                    .build()));
                } else {
                    Bundle params = new BundleBuilder2()
                            .putInt("board_id", mBoardId)
                            .putParcelable("data", channel)
                            .putBoolean("has_ptr", true)
                            .putBundle("biz_bundle", getBizLogBundle2())
                            .build();

                    if (getBundleArguments() != null) {
                        // sort_type defaults to -1 when the arguments lack it; content_detail is
                        // copied from this fragment's own arguments.
                        params.putInt("sort_type", getBundleArguments().getInt("sort_type", -1));
                        params.putBoolean("sort_publish_post", getBundleArguments().getBoolean("sort_publish_post"));
                        params.putParcelable("content_detail", getBundleArguments().getParcelable("content_detail"));
                    }
                    fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(
                            channel.channelName,
                            String.valueOf(channel.channelType),
                            NestedBoardHomePostFlowTabFragment.class.getName(),
                            params
                    ));
                }
            }

            mPagerAdapter = new LazyLoadFragmentPagerAdapter(this, fragmentInfoList);
            mViewPager.setAdapter(mPagerAdapter);
            mTabLayout.setupWithViewPager(mViewPager);
            mTabLayout.setShowRedPoint(true);
            mTabLayout.setFormatRedPoint(true);
            // Applies badges and the requested channel selection now that the tabs exist.
            updateTabSelect();
        }

        // 统计
        if (mStatPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mStatPageChangeListener);
        }
        // Logs the selected tab's title with a 1-based position, so selecting the third tab logs
        // 3. It uses the fragmentInfoList captured by this call.
        mStatPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position >= 0 && position < fragmentInfoList.size()) {
                    ClickStat.trackItemClick(
                            fragmentInfoList.get(position).title,
                            position + 1,
                            getBizLogBundle2());
                }
            }
        };
        mViewPager.addOnPageChangeListener(mStatPageChangeListener);
    }

    public void showLoading() {
        mNGStateView.setState(NGStateView.ContentState.LOADING);
    }

    // The publish button is made visible here, so it is shown only after board info has loaded.
    public void showContent() {
        mNGStateView.setState(NGStateView.ContentState.CONTENT);
        mBtnPublish.setVisibility(View.VISIBLE);
    }

    // The error code is not used; the text replaces the default only when it is non-empty.
    public void showError(String errorCode, String errorTxt) {
        mNGStateView.setState(NGStateView.ContentState.ERROR);

        if (!TextUtils.isEmpty(errorTxt)) {
            mNGStateView.setErrorTxt(errorTxt);
        }
    }


    public void showEmpty() {
        mNGStateView.setState(NGStateView.ContentState.EMPTY);
    }

    // On the first press a 58 dp pull header is created and placed above the content. Every press
    // shows it in its pulling state.
    private void toggleRefreshBtn() {
        if (mRefreshHeader == null) {
            mRefreshHeader = new NGRefreshHead(getContext());
            int height = DensityUtil.dp2px(getContext(), 58);
            mRefreshHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mLayoutContent.addView(mRefreshHeader, 0);
        }
        mRefreshHeader.setVisibility(View.VISIBLE);
        mRefreshHeader.onPull(null);
        mRefreshHeader.setCompleteTip(null, null);
        // The rotation animator is created once and kept in the button's tag. Every press
        // disables the button and records mLastRefreshTime, then starts that animator.
        if (mBtnRefresh.getTag() == null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mBtnRefresh, "rotation", 0F, 360F);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(300);
            // 300 ms per turn with infinite repeat, so the button keeps spinning until
            // resumeRefreshButton cancels the animator.
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setRepeatMode(ValueAnimator.RESTART);
            mBtnRefresh.setTag(anim);
        }
        // 点击时，禁止再次点击刷新按钮
        mBtnRefresh.setEnabled(false);

        mLastRefreshTime = System.currentTimeMillis();
        ((ObjectAnimator) mBtnRefresh.getTag()).start();
        // Other components receive this broadcast; the matching "forum_home_refresh_complete" is
        // handled in onNotify.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("forum_home_refresh_begin"));
    }

    @Override
    public void onClick(View v) {
        // Only the mask and the two publish items reach here; scene 1 is video and scene 2 is
        // text.
        super.onClick(v);
        if (R.id.btn_publish_video == v.getId()) {
            // 发布视频
            publishBtnClickByScene(1);
        } else if (R.id.btn_publish_word == v.getId()) {
            //发布文字
            publishBtnClickByScene(2);
        } else if (R.id.mask == v.getId()) {// 黑色背景时点击进行事件

            // 点击背景时收起发布按钮菜单
            togglePublishBtn();
        }
    }

    /**
     * 切换tab，用于跳转tab
     */
    private void switchTab(String params) {
        // Does nothing when the tag is not found, the pager is not built yet, or that tab is
        // already current.
        int index = getTabPosByTag(params);
        if (index >= 0 && mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index);
        }
    }

    // Linear search of the adapter's entries by tag. It returns the first match, or -1 when there
    // is no adapter, the tag is empty, or nothing matches.
    private int getTabPosByTag(String params) {
        if (mPagerAdapter == null) return -1;
        if (TextUtils.isEmpty(params)) return -1;

        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = mPagerAdapter.getCurrentFragmentInfo(i);
            if (fragmentInfo != null && params.equals(fragmentInfo.tag)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 点击加号+ 按钮
     */
    private void togglePublishBtn() {
        // While expanding, the plus button is disabled and turns 45°, and the mask fades in over
        // 100 ms. The video item slides in after 90 ms and the text item after 180 ms. The plus
        // button is re-enabled when the text item's animation ends, about 280 ms after the press.
        if (!publishBtnExpand) {

            // 加号按钮
            mBtnPublish.animate().rotationBy(45f).setDuration(100).start();
            mBtnPublish.setEnabled(false);
            mBtnPublishWord.setVisibility(View.VISIBLE);
            mBtnPublishVideo.setVisibility(View.VISIBLE);

            // 灰色渐变
            mMask.setVisibility(View.VISIBLE);
            mMask.animate().alpha(1f).setDuration(100).setInterpolator(new DecelerateInterpolator()).start();
            // 按钮
            submitTranslationYAnimation(mBtnPublishVideo, 90, 1, 0, null);
            submitTranslationYAnimation(mBtnPublishWord, 180, 1, 0, new Runnable() {
                @Override
                public void run() {
                    mBtnPublish.setEnabled(true);
                }
            });

            publishBtnExpand = true;
        } else {
            // 加号按钮
            mBtnPublish.animate().rotationBy(-45f).setDuration(100).start();
            // Collapsing runs in reverse: the text item moves back at once and the video item
            // after 90 ms. The views are hidden only when the video item's animation ends.
            mBtnPublish.setEnabled(false);

            // 灰色渐变
            mMask.animate().alpha(0f).setDuration(100).setInterpolator(new DecelerateInterpolator()).start();
            // 按钮
            int offsetY = DensityUtils.dp2px(getContext(), 16);
            submitTranslationYAnimation(mBtnPublishWord, 0, 0, offsetY, null);
            submitTranslationYAnimation(mBtnPublishVideo, 90, 0, offsetY, new Runnable() {
                @Override
                public void run() {
                    mBtnPublish.setEnabled(true);

                    // If the menu was opened again before this end action ran, the views stay
                    // visible.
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


    // Waits delay ms on the main thread, then animates alpha (0 or 1) and translationY over 100
    // ms. endAction runs only if it is given.
    private void submitTranslationYAnimation(final View v, long delay, final int alpha, final int translationY, final Runnable endAction) {
        TaskExecutors.postToMainDelayed(delay, new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator viewPropertyAnimator = v.animate().alpha(alpha).setDuration(100)
                        .translationY(translationY)
                        .setInterpolator(new DecelerateInterpolator());
                if (endAction != null) {
                    viewPropertyAnimator.withEndAction(endAction);
                }
                viewPropertyAnimator.start();
            }
        });
    }


    private static final int DEF_TABS = 4;

    // Set to the current time in onForeground and to 0 in onBackground.
    private long mLastVisibleTime = 0;

    // The board id and name default to 0 and "" before board info loads. Only source 1 adds
    // publish_source, and each source logs its own button name. Any other source publishes nothing
    // but still toggles the menu.
    public void gotoPublishFragment(int publishSource, ArrayList<Topic> topicList) {
        Bundle param = new BundleBuilder2()
                .putList("topic_list", topicList)
                .putBoolean("is_selected", false)
                .putInt("board_id", mBoardInfo == null ? 0 : mBoardInfo.boardId)
                .putString("board_name", mBoardInfo == null ? "" : mBoardInfo.boardName)
                .build();

        if (1 == publishSource) {
            // 发布视频
            param.putInt("publish_source", 1);
            PublishHelper.publishOrLogin(1, param);
            stat("btn_post_video");
        } else if (2 == publishSource) {
            // 发布帖子
            PublishHelper.publishOrLogin(2, param);
            stat("btn_post_thread");
        } else if (3 == publishSource) {
            // 发布文章
            PublishHelper.publishOrLogin(3, param);
            stat("btn_post_article");
        }
        // 点击后关闭
        togglePublishBtn();
    }


    // The loading dialog is created once and reused. Topics are loaded with the argument 2. An
    // empty list, a null list or a failure all lead to publishing with a null topic list, so
    // publishing still goes ahead.
    public void publishBtnClickByScene(final int scene) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }

        mLoadingDialog.show();

        BoardTopicModel boardTopicModel = new BoardTopicModel(mBoardId);
        boardTopicModel.loadFirstTopics(new ListDataCallback<List<Topic>, PageInfo>() {
            @Override
            public void onSuccess(List<Topic> data, PageInfo page) {
                // After the fragment is detached the callback returns without dismissing the
                // dialog or opening the publish page.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                mLoadingDialog.dismiss();
                if (data == null || data.isEmpty()) {
                    gotoPublishFragment(scene, null);
                    return;
                }

                // The topics are copied into an ArrayList because gotoPublishFragment takes that
                // type for the bundle's "topic_list".
                ArrayList<Topic> list = new ArrayList<>();
                for (Topic t : data) {
                    list.add(t);
                }
                gotoPublishFragment(scene, list);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                mLoadingDialog.dismiss();
                gotoPublishFragment(scene, null);
            }
        }, 2);
    }
}
