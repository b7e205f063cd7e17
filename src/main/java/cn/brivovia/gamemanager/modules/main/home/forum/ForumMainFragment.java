/*
 * Hosts the three forum tabs (follow, hot, group chat) in a ViewPager driven by a TabLayout, under
 * a search toolbar. onInitView binds the views, builds the lazy pager adapter from
 * getFragmentInfoList, and then selects the tab named by the arguments' "index" or by a nested
 * "extra_bundle". Later selections come through onNotify, which maps tag strings to pager
 * positions via getTabPosByTag. A "recommend_status_change" notification rebuilds the whole
 * adapter, which also refreshes the configurable hot-tab title. The "base_biz_switch_home_tab"
 * listener is registered in onCreate and removed in onDestroy.
 */
package cn.brivovia.gamemanager.modules.main.home.forum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.biz.user.UserTaskModel;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.MainToolbar;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.network.anet.config.RecommendPersonalConfig;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import keep.KeepAnnotation;

import app.keys2.BundleUtils2;
import app.util.BundleBuilder2;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注、最热、群聊三个页签
 */
@Alias(value = {"recommend_status_change", "tab_switch_by_index"})
@KeepAnnotation
public class ForumMainFragment extends BaseBizRootViewFragment {

    public static final String PAGE_TYPE_FOLLOW = "follow";
    public static final String PAGE_TYPE_HOT = "hot";
    public static final String PAGE_TYPE_GROUP_CHAT = "group_chat";

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private MainToolbar mToolBar;
    private View mStatusBarSpaceView;
    private int mDeviceStatusBarHeight = 0;
    private LazyLoadFragmentPagerAdapter mPagerAdapter;

    // List order fixes the pager positions: follow is 0, hot is 1 and group chat is 2. Each page
    // is named by its fragment class string plus an argument bundle, and the tag in the second
    // argument is what switchTab matches.
    private List<LazyLoadFragmentPagerAdapter.FragmentInfo> getFragmentInfoList() {
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> pageList = new ArrayList<>();
        Bundle followFragmentBundle = new BundleBuilder2().putString("page_name", "gc_gz").create();
        pageList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("关注", PAGE_TYPE_FOLLOW, "cn.brivovia.gamemanager.modules.community.index.IndexFollowFragment", followFragmentBundle));
        pageList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo(mapHotTabName(), PAGE_TYPE_HOT, "cn.brivovia.gamemanager.modules.community.index.IndexContentRecommendFragment", new Bundle()));
        pageList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("群聊", PAGE_TYPE_GROUP_CHAT, "cn.brivovia.gamemanager.modules.chat.kit.group.fragment.IndexGroupFragment", new BundleBuilder2().putBoolean("fullscreen", true).create()));
        return pageList;
    }

    // Returns -1 when the adapter is not built yet, the tag is null or empty, or no page carries
    // the tag. For example, "group_chat" scans positions 0 and 1 and returns 2.
    private int getTabPosByTag(String tag) {
        if (mPagerAdapter == null || TextUtils.isEmpty(tag)) {
            return -1;
        }
        // 找到tag指向的页面位置
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // 获得tab对应的fragment
            final LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = mPagerAdapter.getCurrentFragmentInfo(i);
            if (fragmentInfo != null && tag.equals(fragmentInfo.tag)) {
                return i;
            }
        }
        return -1;
    }

    // The adapter must exist before any switchTab call, because getTabPosByTag returns -1 without
    // it. Runs again on "recommend_status_change", replacing the previous adapter.
    private void initFragment() {
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> pageList = getFragmentInfoList();
        mPagerAdapter = new LazyLoadFragmentPagerAdapter(this, pageList);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        preloadTabViewModel();
    }

    // The tab from "index" is applied first (hot when absent), and a nested "extra_bundle" index
    // then overrides it, falling back to that first tag. For example, index "follow" with
    // extra_bundle index "group_chat" ends on position 2.
    private void initTabFromBundle() {
        Bundle bundle = getBundleArguments();
        String tagId = BundleUtils2.optString(bundle, "index", PAGE_TYPE_HOT);
        switchTab(tagId);
        Bundle bundleFromBizJump = BundleUtils2.getBundle(getBundleArguments(), "extra_bundle");
        if (bundleFromBizJump != null) {
            String newTagId = BundleUtils2.optString(bundleFromBizJump, "index", tagId);
            switchTab(newTagId);
        }
    }

    // The hot tab's title comes from RecommendPersonalConfig rather than a literal, so rebuilding
    // the adapter picks up a changed title.
    private String mapHotTabName() {
        return RecommendPersonalConfig.getConfig().getDescForType(7);
    }

    private void preloadTabViewModel() {
        // The class names are passed as strings in a message bundle under
        // "preload_view_model_paths"; what is done with them happens in the receiver of
        // "ms_pre_load_second_view_model".
        String viewModelPaths[] = new String[]{
                "cn.brivovia.gamemanager.modules.community.index.IndexFollowContentListViewModel",
                "cn.brivovia.gamemanager.modules.chat.kit.group.viewmodel.IndexGroupViewModel"
        };
        Bundle bundle = new Bundle();
        bundle.putStringArray("preload_view_model_paths", viewModelPaths);
        sendMessage("ms_pre_load_second_view_model", bundle);
    }

    private void switchTab(String tagId) {
        int targetPos = getTabPosByTag(tagId);
        // Unknown tags, a missing pager and the already-selected page are all ignored, so repeated
        // requests for the same tab do not reset the pager.
        if (targetPos >= 0 && mViewPager != null && mViewPager.getCurrentItem() != targetPos) {
            mViewPager.setCurrentItem(targetPos);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (mToolBar != null) {
            mToolBar.onBackground();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_switch_home_tab", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_switch_home_tab", this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (this.mRootView != null) {
            // The behavior report is posted with a 500 ms delay on the root view and is skipped
            // entirely if the view has not been created.
            this.mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UserTaskModel.reportBehavior("square", null);
                }
            }, 500L);
        }
        if (mToolBar != null) {
            mToolBar.onForeground();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forum_main, container, false);
    }

    @Override
    public void onInitView() {
        mTabLayout = (TabLayout) $(R.id.tabLayout);
        mViewPager = (ViewPager) $(R.id.view_pager);
        mDeviceStatusBarHeight = DensityUtil.getStatusBarHeight();
        mStatusBarSpaceView = $(R.id.status_bar_space_view);
        // The spacer takes the device status bar height so the toolbar sits below the status bar.
        mStatusBarSpaceView.getLayoutParams().height = mDeviceStatusBarHeight;
        mToolBar = (MainToolbar) $(R.id.tool_bar);
        mToolBar.setClickListener(new MainToolbar.ToolbarListener("sy_sq"));
        mToolBar.setSearchHintText("搜索内容");
        mToolBar.setSearchResultDefaultIntent("content");
        mToolBar.setUserRecommendWord(false);
        // The adapter is built before the bundle tab is applied, because switchTab needs it to
        // resolve tags.
        initFragment();
        initTabFromBundle();
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if ("base_biz_switch_home_tab".equals(notification.name)) {
            Bundle bundleFromBizJump = BundleUtils2.getBundle(notification.bundle, "extra_bundle");
            // Only acts when the notification carries "extra_bundle"; a missing index inside it
            // selects the hot tab.
            if (bundleFromBizJump != null) {
                String newTagId = BundleUtils2.optString(bundleFromBizJump, "index", PAGE_TYPE_HOT);
                switchTab(newTagId);
            }
        } else if ("recommend_status_change".equals(notification.name)) {
            initFragment();
            initTabFromBundle();
        } else if ("tab_switch_by_index".equals(notification.name)) {
            // The "tab_unique_id" value is matched against page tags; a null or unknown value
            // leaves the current tab unchanged.
            String tabId = BundleUtils2.getString(notification.bundle, "tab_unique_id");
            switchTab(tabId);
        }
    }

    @Override
    public boolean isParent() {
        return true;
    }
}
