/*
 * Shows a three-tab "my games" screen. A lazy ViewPager adapter pages the played, reserved and
 * beta tabs, and each tab gets a custom view with a label and a count badge. onInitView creates
 * the view model first, because initTabFragment subscribes to its count data, and only then calls
 * loadData. The observer writes the counts into the badges, and reserve or unreserve notifications
 * trigger another load. The starting tab comes from the "tabId" value in the biz log bundle, and
 * click statistics are sent only for selections the user makes.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import app.util.BundleBuilder2;
import app.activity.Notification2;
import app.TextFormatter;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment;
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.fragment.CategoryFragment;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.DiscoveryFragment;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.empty.EmptySubTab;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.opentest.OpenTestFragment;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.opentest.pojo.CategoryTabItem;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.RankHomeFragment;
import cn.brivovia.gamemanager.modules.main.home.mine.model.MyGameHomeModel;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.MyGamesCountDTO;

import com.google.android.material.tabs.TabLayout;

import keep.KeepAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import track.metalog.MetaLogTracker;

@KeepAnnotation
public class MyGameHomeFragment extends BaseBizRootViewFragment {

    public ToolBar mToolBar;
    private ViewPager mViewPager;
    private MyGameHomeModel mViewModel;
    private NgTabLayout mTopTabLayout;

    @Override
    public boolean isParent() {
        return true;
    }

    /**
     * The list order fixes the tab positions that getDefaultSelectIndex, setTabCount (0 played, 1
     * reserved, 2 beta) and text2TabId rely on, so all of them must change together. Each entry
     * holds a label, a page id, a fragment class name and its arguments.
     */
    private List<LazyLoadFragmentPagerAdapter.FragmentInfo> buildFragmentInfoList() {
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = new ArrayList<>();
        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("玩过", "wdyx_wg", MyPlayedGameFragment.class.getName(),
                new BundleBuilder2()
                        .putString("page_name", "wdyx_wg")
                        .create()));

        // Of the three tabs, only this one passes a "tab_id" argument, with the value 1.
        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("预约", "wdyx_yy", MyGameFragment.class.getName(),
                new BundleBuilder2()
                        .putString("page_name", "wdyx_yy")
                        .putInt("tab_id", 1)
                        .create()));

        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("内测", "wdyx_nc", WebViewFragment.class.getName(),
                new BundleBuilder2()
                        .putString("url", "https://h5.portal.example/app/webapp/beta.html?tabType=mineBetaList")
                        .putString("page_name", "wdyx_nc")
                        .putBoolean("fullscreen", true)
                        .create()));

        return fragmentInfoList;
    }

    /**
     * Maps the string "tabId" argument to a pager position, and a missing or unknown value falls
     * back to 0. For example, "beta" gives 2 and "" gives 0.
     */
    private int getDefaultSelectIndex() {
        String tabId = getBizLogBundle().getString("tabId", "");
        switch (tabId) {
            case "reserve":
                return 1;
            case "beta":
                return 2;
            case "playing":
            default:
                return 0;
        }
    }

    private void initTabFragment() {
        mTopTabLayout = (NgTabLayout) $(R.id.top_tab_layout);
        mViewPager = (ViewPager) $(R.id.vp_content);
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> infoList = buildFragmentInfoList();
        // The tab strip is hidden only when there are one or fewer pages, so with the current
        // three entries it stays visible.
        if (infoList.size() <= 1) {
            mTopTabLayout.setVisibility(View.GONE);
        }
        LazyLoadFragmentPagerAdapter adapter = new LazyLoadFragmentPagerAdapter(this, infoList);
        mViewPager.setAdapter(adapter);
        mTopTabLayout.setupWithViewPager(mViewPager);

        // setupWithViewPager creates one tab per adapter page, so this loop must run after it. The
        // custom layout replaces the default label, which is why the tab text is copied into
        // tv_item.
        for (int i = 0; i < mTopTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTopTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.mygame_tab_item);
                TextView textView = tab.getCustomView().findViewById(R.id.tv_item);
                textView.setText(tab.getText());
            }
        }

        mTopTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // a selection of a later default tab comes from setup, not from a user click
            public boolean hasSelectedOnce = getDefaultSelectIndex() == 0;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Styling runs on every selection. The statistic maps the visible label back to an
                // id through text2TabId, so the labels must match that method's cases.
                selectTab(tab, true);
                if (hasSelectedOnce) {
                    statTabClick(text2TabId(tab.getText().toString()));
                }
                hasSelectedOnce = true;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                selectTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The observer is tied to this fragment's lifecycle. It fills the badges at positions 0 to
        // 2 in the same order as buildFragmentInfoList, and setTabCount skips any position past
        // the tab count.
        mViewModel.myGamesCountData.observe(this, new Observer<MyGamesCountDTO>() {
            @Override
            public void onChanged(MyGamesCountDTO countDTO) {
                setTabCount(0, countDTO.getPlayingCount());
                setTabCount(1, countDTO.getReservedCount());
                setTabCount(2, countDTO.getBetasCount());
            }
        });

        int defaultSelectIndex = getDefaultSelectIndex();
        // Position 0 is already current after setupWithViewPager, so only a later tab needs an
        // explicit selection; position 0 only needs its selected styling.
        if (defaultSelectIndex > 0) {
            // The selection fires onTabSelected, which styles the tab. Because hasSelectedOnce
            // starts false for any index above 0, no click statistic is sent for this selection.
            mTopTabLayout.selectTabAt(defaultSelectIndex);
        } else {
            selectTab(mTopTabLayout.getTabAt(0), true);
        }
    }

    /**
     * A selected tab's label becomes 18dp in grey_1 and an unselected one 16dp in grey_4, and both
     * are bold. A null tab or a tab without a custom view is left unchanged.
     */
    private void selectTab(TabLayout.Tab tab, boolean selected) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tabTextImpl = tab.getCustomView().findViewById(R.id.tv_item);
            if (selected) {
                tabTextImpl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
                tabTextImpl.setTextColor(getResources().getColor(R.color.color_main_grey_1));
            } else {
                tabTextImpl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                tabTextImpl.setTextColor(getResources().getColor(R.color.color_main_grey_4));
            }
            tabTextImpl.setSelected(selected);
            tabTextImpl.setText(tab.getText());
            tabTextImpl.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    /**
     * The badge text is built by TextFormatter.formatBadgeCount. The badge is made visible on the
     * first data that arrives, whatever the count.
     */
    private void setTabCount(int position, int count) {
        if (mTopTabLayout.getTabCount() > position) {
            View customView = mTopTabLayout.getTabAt(position).getCustomView();
            TextView tv_item_count = customView.findViewById(R.id.tv_item_count);
            tv_item_count.setText(TextFormatter.formatBadgeCount(count));
            tv_item_count.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Records a widget click under "myALLGame" with the tab id as the item, for example "reserve".
     */
    private void statTabClick(String tabId) {
        MetaLogTracker.getInstance().sendWidgetClickInternal(null, "myALLGame", tabId, null, new HashMap<>(), true);
    }

    /**
     * Reverses the tab labels into the ids that getDefaultSelectIndex accepts, and any other text
     * maps to "playing".
     */
    private String text2TabId(String text) {
        switch (text) {
            case "预约":
                return "reserve";
            case "内测":
                return "beta";
            case "玩过":
            default:
                return "playing";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These calls match the two registrations made in onInitView.
        unregisterNotification("notify_base_biz_game_reserve_success", this);
        unregisterNotification("unreserve_game", this);
    }


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mygame_home, container, false);
    }

    @Override
    public void onInitView() {
        // The view model must exist before initTabFragment, which observes its count data.
        mViewModel = createFragmentViewModel(MyGameHomeModel.class);
        mToolBar = (ToolBar) $(R.id.tool_bar);
        mToolBar.setSubMode("我的游戏");
        mToolBar.setBackColor(Color.WHITE);
        initTabFragment();
        // Loading starts after the observer is attached, so the first result fills the badges.
        mViewModel.loadData();
        registerNotification("notify_base_biz_game_reserve_success", this);
        registerNotification("unreserve_game", this);
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        switch (notification.name) {
            case "notify_base_biz_game_reserve_success":
            case "unreserve_game":
                mViewModel.loadData();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds a page descriptor from a CategoryTabItem. The arguments carry the item, turn the
     * toolbar off and set "findGame". The item's tab id picks the fragment class, and any unknown
     * id falls back to EmptySubTab.
     */
    public LazyLoadFragmentPagerAdapter.FragmentInfo createFragmentInfo(CategoryTabItem data) {
        Bundle args = new BundleBuilder2()
                .putParcelable("data", data)
                .putBoolean("has_tolbar", false)
                .putBoolean("findGame", true)
                .create();

        Bundle pageBundle = getBundleArguments();
        // "extra_bundle" is forwarded from this fragment's own arguments only when those arguments
        // exist and contain it.
        if (pageBundle != null && pageBundle.containsKey("extra_bundle")) {
            args.putBundle("extra_bundle", pageBundle.getBundle("extra_bundle"));
        }

        String subTabsId = data.getTabId();
        String fragmentName;
        switch (subTabsId) {
            case "discovery":
                fragmentName = DiscoveryFragment.class.getName();
                break;
            case "rank":
                fragmentName = RankHomeFragment.class.getName();
                break;
            case "kc":
                fragmentName = OpenTestFragment.class.getName();
                break;
            case "fl":
                fragmentName = CategoryFragment.class.getName();
                break;
            default:
                fragmentName = EmptySubTab.class.getName();
                break;
        }
        return new LazyLoadFragmentPagerAdapter.FragmentInfo(data.getTabName(), data.getTabId(), fragmentName, args);
    }
}
