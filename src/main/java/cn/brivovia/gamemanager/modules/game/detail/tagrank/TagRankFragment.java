/*
 * Hosts two tag ranking lists, hottest and newest, in a ViewPager with tabs, both rendered by
 * TagRankSubFragment with different arguments. onInitView reads tab, from, type and tag from the
 * arguments, decides which page to open first, then builds the toolbar and the pager in that
 * order. Each page gets its own argument bundle that sets its type, stats key and label. Page
 * selection and tab selection each send their own stats event.
 */
package cn.brivovia.gamemanager.modules.game.detail.tagrank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TabLayout;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.game.R;

import cn.brivovia.bizlog.GameStats;

import app.keys2.BundleUtils2;

import app.util.BundleBuilder2;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签排行主页面，包含最热和最新两个Tab
 *
 */
public class TagRankFragment extends BaseBizRootViewFragment {

    private ToolBar mToolbar;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    private LazyLoadFragmentPagerAdapter mAdapter;

    private NGStateView mStateView;

    private String mSelectedTab;

    private String mFrom;

    /**
     * Stays -1 until the arguments are read; only TYPE_ZX changes the starting page.
     */
    private int mType = -1;

    private String mTagName;

    /**
     * Passed to each page as its "type" argument; the pager opens on the second page only for
     * TYPE_ZX.
     */
    public static final int TYPE_ZR = 1;//最热
    public static final int TYPE_ZX = 2;//最新

    /**
     * These keys are the pages' tags and are used in stats, so selecting the first page reports
     * "zr_tab".
     */
    public static final String TAB_ZR = "zr";//最热
    public static final String TAB_ZX = "zx";//最新


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_tag_rank, container, false);
    }

    @Override
    public void onInitView() {
        Bundle args = getBundleArguments();
        mSelectedTab = BundleUtils2.getString(args, "tab");
        mFrom = BundleUtils2.getString(args, "from");
        mType = BundleUtils2.getInt(args, "type");
        mTagName = BundleUtils2.getString(args, "tag");

        // A non-empty tab argument overrides type: "zr" gives TYPE_ZR, and any other non-empty
        // value, such as "abc", gives TYPE_ZX.
        if (!TextUtils.isEmpty(mSelectedTab)) {
            mType = TAB_ZR.equals(mSelectedTab) ? TYPE_ZR : TYPE_ZX;
        }

        initToolbar();
        initViewPager();
    }

    private void initToolbar() {
        mToolbar = $(R.id.tool_bar);
        mToolbar.setSubMode(mTagName);
    }

    private void initViewPager() {
        mTabLayout = $(R.id.tab_layout);
        mViewPager = $(R.id.view_pager);

        final List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = new ArrayList<>();
        // List order fixes page indexes: 0 is hottest and 1 is newest, which setCurrentItem(1) and
        // both listeners' position lookups rely on. Only this page sets stat_page_view true.
        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("最热", TAB_ZR, TagRankSubFragment.class.getName(),
                new BundleBuilder2()
                        .putString("tag", mTagName)
                        .putInt("type", TYPE_ZR)
                        .putString("stat", TAB_ZR)
                        .putString("tab_name", "最热")
                        .putBoolean("stat_page_view", true)
                        .putString("from", mFrom)
                        .create()));

        fragmentInfoList.add(new LazyLoadFragmentPagerAdapter.FragmentInfo("最新", TAB_ZX, TagRankSubFragment.class.getName(),
                new BundleBuilder2()
                        .putString("tag", mTagName)
                        .putInt("type", TYPE_ZX)
                        .putString("stat", TAB_ZX)
                        .putString("tab_name", "最新")
                        .putString("from", mFrom)
                        .create()));

        mAdapter = new LazyLoadFragmentPagerAdapter(this, fragmentInfoList);
        mViewPager.setAdapter(mAdapter);
        // The starting page is chosen before the page-change listener is added, so the initial
        // selection is not reported as a tab click.
        if (mType == TYPE_ZX) {
            mViewPager.setCurrentItem(1, false);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions outside the two-entry list are ignored rather than indexing past its
                // end.
                if (position >= 0 && position < fragmentInfoList.size()) {
                    LazyLoadFragmentPagerAdapter.FragmentInfo info = fragmentInfoList.get(position);
                    GameStats.clickButton(info.tag + "_tab");
                }
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.addOnTabChangeListener(new TabLayout.OnTabChangeListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                if (position >= 0 && position < fragmentInfoList.size()) {
                    LazyLoadFragmentPagerAdapter.FragmentInfo info = fragmentInfoList.get(position);
                    // A tab tap logs this click event with the tab key as column name, on top of
                    // the page-change stat sent when the page switches.
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("column_name", info.tag)
                            .commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public String getPageName() {
        // Built from the raw tag argument; if it comes back null, Java concatenation yields
        // "yxzq_bq_null".
        return "yxzq_bq_" + BundleUtils2.getString(getBundleArguments(), "tag");
    }

    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("");
    }
}
