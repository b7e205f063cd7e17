/*
 * Builds the find-game home page: a status-bar spacer, a toolbar, a top tab strip and a pager
 * whose pages come from a tab list held in an activity-scoped view model. onCreate starts the
 * first load, and onInitView observes the loading state and the tab list; each new list rebuilds
 * the pager pages, the tab custom views and the tab exposure stats. A pending category tag picks
 * which tab to open. It is filled from the arguments, from foreground arguments or from a
 * "tab_switch_by_index" notification, and it is reset to "" once used so it applies only once.
 * Foreground refresh and retry clicks on the state view reload the tab data.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.keys2.BundleUtils2;
import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.MainToolbar;
import cn.brivovia.gamemanager.business.common.viewmodel.NGStatViewModel;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.root.FindGameViewPager;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.empty.EmptySubTab;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.CategoryTabItem;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.viewmodel.FindGameViewModel;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.JsonUtil;

import com.google.android.material.tabs.TabLayout;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;

import app.activity.Notification2;

import keep.KeepAnnotation;

import java.util.ArrayList;
import java.util.List;

import monitor.PageMonitor;
import track.metalog.SpmEventBuilder;

/**
 * 找游戏首页fragment
 *
 */
@Alias("tab_switch_by_index")
@KeepAnnotation
public class FindGameHomeFragment extends BaseBizRootViewFragment implements ForegroundRefreshable {

    /**
     * 搜索信息栏
     */
    private MainToolbar mToolBar;
    /**
     * 搜索栏下面的tab
     */
    private NgTabLayout mTopTabLayout;
    /**
     * 找游戏中的fragment 内部使用的viewpager
     */
    private FindGameViewPager mViewPager;
    /**
     * 数据返回的状态页面
     */
    private NGStateView mStateView;
    /**
     * Created in onCreate and used without null checks in onInitView and later callbacks, so
     * onCreate must have run before any of them.
     */
    private FindGameViewModel mFindGamePageViewModel;
    /**
     * 刷新配置
     */
    private ForegroundRefreshManager.ForegroundRefreshConfigure mRefreshOptions;

    /**
     * 默认需要请求的tab
     */
    private String mDefaultCategoryTag;

    /**
     * 默认需要进入的二级tab
     */
    private String mDefaultSubCategoryTag;


    @Override
    public PageMonitor createPageMonitor() {
        // The monitor comes from the static activity view-model accessor, not from the field set
        // in onCreate.
        return FindGameViewModel.getActivityViewModel().getPageMonitor();
    }

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 记录fragment的创建时间
        mFindGamePageViewModel = createActivityViewModel(FindGameViewModel.class);
        // Assigned before super.onCreate, so the view model and its start time exist before the
        // base class's creation work runs; uptimeMillis is unaffected by wall-clock changes.
        mFindGamePageViewModel.setFragmentCreateTime(SystemClock.uptimeMillis());

        super.onCreate(savedInstanceState);

        // 首次加载数据
        mFindGamePageViewModel.firstLoadData();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_game_new, container, false);
    }

    @Override
    public void onInitView() {
        View spaceView = $(R.id.space_view);
        // Sizes the spacer to the status bar so the toolbar starts below it.
        spaceView.getLayoutParams().height = DensityUtil.getStatusBarHeight();

        mToolBar = $(R.id.tool_bar);
        mToolBar.setClickListener(new MainToolbar.ToolbarListener("zyx"));
        mTopTabLayout = $(R.id.top_tab_layout);
        mViewPager = $(R.id.vp_find_game_content);
        mStateView = $(R.id.state_view);

        // The fragment itself is the listener, and onClick reloads only for the empty icon, the
        // error icon and the error button.
        mStateView.setOnErrorToRetryClickListener(this);
        mStateView.setOnEmptyViewBtnClickListener(this);

        mFindGamePageViewModel.getLoadingViewState().observe(this, new Observer<NGStatViewModel.LoadState>() {
            @Override
            public void onChanged(@Nullable NGStatViewModel.LoadState loadState) {
                // Each of the four load states maps to one state-view state, and any other value
                // leaves the view as it is.
                switch (loadState) {
                    case START_LOADING:
                        mStateView.setState(NGStateView.ContentState.LOADING);
                        break;
                    case LOAD_SUCCESS:
                        mStateView.setState(NGStateView.ContentState.CONTENT);
                        break;
                    case LOAD_EMPTY:
                        mStateView.setState(NGStateView.ContentState.EMPTY);
                        break;
                    case LOAD_FAILED_ERROR:
                        mStateView.setState(NGStateView.ContentState.ERROR);
                        break;
                    default:
                        break;
                }
            }
        });

        mFindGamePageViewModel.getTabListLiveData().observe(this, new Observer<List<CategoryTabItem>>() {

            @Override
            public void onChanged(@Nullable List<CategoryTabItem> categoryTabItems) {
                // A null list shows the error page instead of an empty pager.
                if (categoryTabItems == null) {
                    mStateView.setState(NGStateView.ContentState.ERROR);
                    return;
                }
                List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = new ArrayList<>();
                int needSelectTabIndex = 0;
                int index = 0;

                for (CategoryTabItem categoryTabItem : categoryTabItems) {
                    fragmentInfoList.add(createFragmentInfo(categoryTabItem));
                    // The tag is cleared on a match, so only the first matching tab can win; for
                    // example, with tag "rank" and tabs [recommend, rank, new], needSelectTabIndex
                    // becomes 1.
                    if (!TextUtils.isEmpty(mDefaultCategoryTag) && mDefaultCategoryTag.equals(categoryTabItem.getTabId())) {
                        needSelectTabIndex = index;
                        //置为空
                        mDefaultCategoryTag = "";
                    }
                    index++;
                }

                // tab只有一个时，不显示TabLayout
                if (fragmentInfoList.size() <= 1) {
                    // With zero or one tab the strip is hidden, because there is nothing to switch
                    // between.
                    mTopTabLayout.setVisibility(View.GONE);
                }

                mViewPager.setSubTabs(FindGameHomeFragment.this, fragmentInfoList, null);
                // tab数量较多时开启横向滑动
                int mode = fragmentInfoList.size() >= 6 ? TabLayout.MODE_SCROLLABLE :  TabLayout.MODE_FIXED;
                // Six or more tabs scroll sideways, and fewer share the width; for example, five
                // tabs stay fixed.
                mTopTabLayout.setTabMode(mode);
                // Linking to the pager creates tabs from the pager titles, so the custom views
                // below must be applied after this call.
                mTopTabLayout.setupWithViewPager(mViewPager);

                // Index 0 is already the pager's default page, so only a positive index moves it,
                // jumping without animation.
                if (needSelectTabIndex > 0) {
                    mViewPager.setCurrentItem(needSelectTabIndex, false);
                }

                // Tab i lines up with categoryTabItems[i] because fragmentInfoList was built in
                // list order; the tag stored here is what statTabItemClick reads later.
                for (int i = 0; i < mTopTabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = mTopTabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setCustomView(R.layout.find_game_tab_item);
                        TextView textView = tab.getCustomView().findViewById(R.id.tv_item);
                        textView.setText(tab.getText());
                        // 在标签初始化的时候，可将标签tag设为对应点击埋点需要的参数
                        if (categoryTabItems.size() > i) {
                            tab.setTag(categoryTabItems.get(i));
                        }
                        // Custom views only exist from this loop on, so the initially selected tab
                        // is styled directly rather than waiting for a selection callback.
                        if (i == needSelectTabIndex) {
                            selectTab(tab, true);
                        }
                    }
                }
                // statTab indexes the list by tab count, so it relies on the list having at least
                // as many items as there are tabs.
                statTab(categoryTabItems);
            }
        });

        // Because the strip is linked to the pager, this also fires on swipes and programmatic
        // page changes, so the click stat is sent for those as well; reselecting does nothing.
        mTopTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab, true);
                if (tab != null) {
                    statTabItemClick(tab);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                selectTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The tag is read after the observers are registered, so the tab-list observer consumes it
        // when it receives a list.
        initTabFromBundle();
    }

    /**
     * 取获取tab的参数
     */
    private void initTabFromBundle() {
        // Reads the nested "extra_bundle" and takes its "index" entry as the pending tab id.
        Bundle bundle = BundleUtils2.getBundle(getBundleArguments(), "extra_bundle");
        if (bundle != null) {
            mDefaultCategoryTag = BundleUtils2.getString(bundle, "index");
            // The three rank ids all collapse into the single "rank" tab id.
            if (isRankTab(mDefaultCategoryTag)) {
                mDefaultCategoryTag = "rank";
            }
        }
    }

    private boolean isRankTab(String tabUniqueId) {
        // Constant-first equals returns false for a null id instead of throwing.
        return "xzb".equals(tabUniqueId) || "xpb".equals(tabUniqueId) || "yyb".equals(tabUniqueId);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Reloads through loadTabData, which is separate from the firstLoadData call in onCreate.
        mFindGamePageViewModel.loadTabData();
    }

    private void selectTab(TabLayout.Tab tab, boolean selected) {
        // Tabs whose custom view has not been attached yet are ignored.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }

        TextView textView = tab.getCustomView().findViewById(R.id.tv_item);
        if (selected) {
            // 处理选中颜色大小
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textView.setTextColor(getResources().getColor(R.color.color_main_grey_1));
        } else {
            // 处理未选中颜色大小
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(getResources().getColor(R.color.color_main_grey_4));
        }
        textView.setSelected(selected);
        textView.setText(tab.getText());
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void statTab(List<CategoryTabItem> tabItemList) {
        for (int i = 0; i < mTopTabLayout.getTabCount(); i++) {
            // Sends one exposure event per tab, keyed by the item's stat name.
            String itemName = tabItemList.get(i).toStatTabName();
            new SpmEventBuilder().addSpmB("zyxtab").addSpmC(itemName).commitToWidgetExpose();
        }
    }

    private void statTabItemClick(TabLayout.Tab tab) {
        // The tag is the CategoryTabItem set in the tab-list observer; it is null for a tab with
        // no matching item, and then no event is sent.
        CategoryTabItem tabBean = (CategoryTabItem) tab.getTag();
        if (tabBean != null) {
            new SpmEventBuilder().addSpmB("zyxtab").addSpmC(tabBean.toStatTabName()).commitToWidgetClick();
        }
    }

    public LazyLoadFragmentPagerAdapter.FragmentInfo createFragmentInfo(CategoryTabItem tabItem) {
        // Each page gets its item as "data", the two flags, and the entries parsed from the item's
        // extra JSON.
        Bundle fragmentParams = new BundleBuilder2().putParcelable("data", tabItem).putBoolean("has_tolbar", false)
                .putBoolean("findGame", true).putAll(JsonUtil.jsonToBundle(tabItem.extra)).create();
        //拿到当前Bundle中的bundle
        Bundle extraParams = getBundleArguments();
        // The parent's "extra_bundle" is forwarded to every tab page, not only the selected one.
        if (extraParams != null && extraParams.containsKey("extra_bundle")) {
            //再把里面的bundle放入当前tabclass中的bundle
            fragmentParams.putBundle("extra_bundle", extraParams.getBundle("extra_bundle"));
        }
        String className;

        try {
            // Class.forName checks that the configured class exists; any failure, including a null
            // name, falls back to EmptySubTab so one bad entry doesn't break the pager.
            Class clazz = Class.forName(tabItem.className);
            className = clazz.getName();
        } catch (Exception e) {
            // 当tab配置有问题时，使用一个空白fragment代替
            className = EmptySubTab.class.getName();
            e.printStackTrace();
        }
        return new LazyLoadFragmentPagerAdapter.FragmentInfo(tabItem.getTabName(), tabItem.getTabId(), className, fragmentParams);
    }

    @Override
    public ForegroundRefreshManager.ForegroundRefreshConfigure getConfigure() {
        // Created lazily once and then reused for every later call.
        if (mRefreshOptions == null) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure();
        }
        return mRefreshOptions;
    }

    @Override
    public void onForegroundRefresh() {
        loadData();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (mToolBar != null) {
            mToolBar.onForeground();
        }

        // The bundle is looked up again each time the page comes to the foreground.
        Bundle bundle = BundleUtils2.getBundle(getBundleArguments(), "extra_bundle");

        // Arguments are taken only when no tag is pending; removing "extra_bundle" makes them
        // apply once. The keys here are "category_tag" and "sub_category_tag", not the "index" key
        // used in initTabFromBundle.
        if (bundle != null && TextUtils.isEmpty(mDefaultCategoryTag)) {
            getBundleArguments().remove("extra_bundle");
            mDefaultCategoryTag = bundle.getString("category_tag", "");
            mDefaultSubCategoryTag = bundle.getString("sub_category_tag", "");
        }
        // Called even with a null bundle; it returns early when no tag is pending or no list has
        // loaded yet.
        switchTabByTag(bundle);

        // A pending sub-category tag, once tabs exist, sends the pager to the first page and is
        // then cleared.
        if (!TextUtils.isEmpty(mDefaultSubCategoryTag) && mFindGamePageViewModel.getTabListLiveData().getValue() != null) {
            mViewPager.setCurrentItem(0);
            mDefaultSubCategoryTag = "";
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
    public void onClick(View v) {
        // Only these three ids from the state view trigger a reload.
        if (v.getId() == R.id.uikit_empty_icon || v.getId() == R.id.uikit_error_icon || v.getId() == R.id.uikit_error_button) {
            loadData();
        }
    }

    private void switchTabByTag(Bundle extra_bundle) {
        // When the list is not loaded yet, the tag is kept, so the tab-list observer can select it
        // once data arrives.
        if (TextUtils.isEmpty(mDefaultCategoryTag) || mFindGamePageViewModel.getTabListLiveData().getValue() == null) {
            return;
        }
        if (isRankTab(mDefaultCategoryTag)) {
            mDefaultCategoryTag = "rank";
        }
        // Passes the incoming bundle into the matching page's params before switching to it.
        tryUpdateFragmentArgs(mDefaultCategoryTag, extra_bundle);
        int index = 0;
        for (CategoryTabItem itemData : mFindGamePageViewModel.getTabListLiveData().getValue()) {
            if (mDefaultCategoryTag.equals(itemData.getTabId())) {
                final int finalIndex = index;
                // The page switch is posted to run after the current work on the pager's thread.
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(finalIndex, false);
                    }
                });
                break;
            } else {
                index++;
            }
        }
        // Cleared even when no tab matched, so an unknown tag is dropped.
        mDefaultCategoryTag = "";
    }

    private void tryUpdateFragmentArgs(String tabUniqueId, Bundle bundle) {
        // With no bundle there is nothing to forward.
        if (tabUniqueId == null || bundle == null) {
            return;
        }
        for (LazyLoadFragmentPagerAdapter.FragmentInfo info : mViewPager.getFragmentInfoList()) {
            // Every page whose tag matches is updated, because the loop doesn't stop at the first
            // one; the params bundle is changed in place.
            if (tabUniqueId.equals(info.tag)) {
                Bundle fragmentBundle = info.params;
                if (fragmentBundle != null) {
                    fragmentBundle.putBundle("extra_bundle", bundle);
                }
            }
        }
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        String event = notification.name;
        // The event name matches the class's @Alias. Its "tab_unique_id" replaces any pending tag,
        // and the notification data is forwarded as the page's extra bundle.
        if ("tab_switch_by_index".equals(event)) {
            mDefaultCategoryTag = BundleUtils2.getString(notification.bundleData, "tab_unique_id");
            switchTabByTag(notification.bundleData);
        }
    }
}
