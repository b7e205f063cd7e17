/*
 * Shows search results for one keyword as a row of tabs over a pager, with one browser tab page
 * per tab. The tab list is fetched once, synchronously, through the message broker when the
 * fragment is built. onInitView finds the views, reads the arguments and hands them to initData.
 * The first initData call builds the adapter and binds the tabs. A later call with a different
 * keyword rewrites each page's argument bundle in place and broadcasts key_word_change. Each
 * page's URL is the tab's web URL plus keyword query parameters plus the raw params string.
 */
package cn.brivovia.gamemanager.modules.search.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;
import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import track.metalog.MetaLogTracker;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabLayout;
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabView;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TopTabViewData;
import cn.brivovia.gamemanager.business.common.ui.viewpager.PagerHelper;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.SearchLayoutHelper;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.library.uikit.generic.NGViewPager;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.resourceposition.component.pojo.SearchTabInfo;

import com.google.android.material.tabs.TabLayout;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.sdk.tracker.TrackItem;

import search.config.SearchStats;

import java.util.ArrayList;
import java.util.List;

public class SearchMultiResultFragment extends BaseBizRootViewFragment {

    /**
     * Supplied from outside through setOnPageChangeCallback but attached only in initViewPager, so
     * it has to be set before onInitView runs.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeCallback;
    /**
     * Index i here is tab i and pager page i; buildUrl, the page listener, trackTabView and
     * getSelectTabId all rely on that order.
     */
    private final ArrayList<SearchTabInfo> mSearchTabInfoList = new ArrayList<>();
    public KeywordInfo mKeyWord;
    /**
     * Appended to every page URL as plain text; onInitView may extend it with "&ext=" and the ext
     * argument.
     */
    private String mParams;
    public NGViewPager mViewPager;
    public NgTabLayout mTabLayout;
    private LazyLoadFragmentPagerAdapter mAdapter;

    public SearchMultiResultFragment() {
        super();
        // Creating the fragment blocks until the broker answers, and the list is never reloaded
        // afterwards.
        mSearchTabInfoList.addAll(BundleUtils2.getParcelableArrayList(MsgBrokerFacade.INSTANCE.sendMessageSync("get_search_tab_info"), "search_tab_info"));
    }

    @Override
    public boolean isParent() {
        return true;
    }

    /**
     * Returns "" when position is outside the tab list. Example: keyword "abc", empty from and
     * queryId "q1" give the tab URL plus ?keyword=abc&queryId=q1&searchBarHeight=H, followed by
     * params.
     */
    private String buildUrl(final KeywordInfo keywordInfo, int position, String params) {
        if (position < 0 || position >= mSearchTabInfoList.size()) {
            return "";
        }
        String url = mSearchTabInfoList.get(position).getWebUrl();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        String keyword = keywordInfo.getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            builder.appendQueryParameter("keyword", keyword);
        }
        String keywordType = keywordInfo.getFrom();
        if (!TextUtils.isEmpty(keywordType)) {
            builder.appendQueryParameter("keyword_type", keywordType);
        }
        String colId = keywordInfo.getQueryId();
        if (!TextUtils.isEmpty(colId)) {
            builder.appendQueryParameter("queryId", colId);
        }
        // requireContext throws if the fragment is not attached; this parameter is added even when
        // no keyword field is set.
        builder.appendQueryParameter("searchBarHeight", String.valueOf(SearchLayoutHelper.getTabContentHeight(requireContext())));
        // params is glued on unencoded, so it must already be query text such as "&ext=x".
        return builder.toString() + params;
    }

    /**
     * The bundles of pages already created are edited in place rather than rebuilt; the
     * key_word_change notification sent at the end is how open pages can learn of the new keyword.
     */
    private void changeAdapterKeyword() {
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = mAdapter.getFragmentInfoList();
        // A null or empty list is treated as size zero, so nothing is rewritten but the
        // notification is still sent.
        int size = CollectionUtils.isEmpty(fragmentInfoList) ? 0 : fragmentInfoList.size();
        for (int i = 0; i < size; i++) {
            LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = fragmentInfoList.get(i);
            if (fragmentInfo != null && fragmentInfo.params != null) {
                fragmentInfo.params.putParcelable("keyword_parcelable", mKeyWord);
                fragmentInfo.params.putString("params", mParams);
                // i is used as the tab-list position, which matches because buildFragmentInfoList
                // creates one entry per tab in the same order.
                fragmentInfo.params.putString("url", buildUrl(mKeyWord, i, mParams));
            }
        }
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("key_word_change"));
    }

    private void initAdapter() {
        mAdapter = new LazyLoadFragmentPagerAdapter(this,
                buildFragmentInfoList(mParams, mKeyWord));
        mViewPager.setAdapter(mAdapter);

        List<TopTabViewData> tabList = new ArrayList<>();
        for (SearchTabInfo item : mSearchTabInfoList) {
            TopTabViewData topTabViewData = new TopTabViewData();
            topTabViewData.setTabName(item.getName());
            topTabViewData.setTabId(item.getTabId());
            tabList.add(topTabViewData);
        }
        // tabList is built in tab-list order, so tab i drives page i.
        PagerHelper.bindViewPager(mTabLayout, mViewPager, tabList);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = mAdapter.getFragmentInfoList();
                int size = CollectionUtils.isEmpty(fragmentInfoList) ? 0 : fragmentInfoList.size();
                // The bound is checked against the adapter's list and then used on
                // mSearchTabInfoList; both have the same length because the adapter list is built
                // from it.
                if (index >= 0 && index < size) {
                    SearchTabInfo searchTabInfo = mSearchTabInfoList.get(index);
                    CharSequence name = searchTabInfo.getName();
                    SearchStats.trackRpClick(mKeyWord, name == null ? "" : name.toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initMultiSearchResultView() {
        mViewPager = (NGViewPager) $(R.id.view_pager);
        mTabLayout = (NgTabLayout) $(R.id.tab_layout);

        // Fixes the tab strip at 44dp tall and pushes it below the toolbar by the offset
        // SearchLayoutHelper computes.
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPxInt(getContext(), 44.0F));
        ((FrameLayout.LayoutParams) layoutParams).topMargin = SearchLayoutHelper.getToolbarTopOffset(requireContext());
        mTabLayout.setLayoutParams(layoutParams);
        initViewPager();
    }

    private void initViewPager() {
        mViewPager.setPagingEnable(false);
        // The limit equals the tab count, so every tab page is kept once created and not torn down
        // when the user moves away.
        mViewPager.setOffscreenPageLimit(mSearchTabInfoList.size());
        if (null != mOnPageChangeCallback) {
            mViewPager.addOnPageChangeListener(mOnPageChangeCallback);
        }
    }

    /**
     * Called from initData on every keyword change, so each tab view gets a fresh click tracker
     * tagged with its tab id and page name search_srp_tab.
     */
    private void trackTabView() {
        int tabCount = mSearchTabInfoList.size();
        for (int i = 0; i < tabCount; i++) {
            View view = mTabLayout.getTabView(i);
            SearchTabInfo tab = mSearchTabInfoList.get(i);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
            MetaLogTracker.getInstance().createClickTracker(view,
                    tab == null ? "" : tab.getTabId()).setPageName("search_srp_tab");
        }
    }

    /**
     * The url entry uses the mKeyWord and mParams fields, while params and keyword_parcelable use
     * the arguments; initAdapter passes those same fields, so they agree there. tab_id holds the
     * position, not the tab's id string, and is_use_pha is copied from this fragment's arguments.
     */
    public List<LazyLoadFragmentPagerAdapter.FragmentInfo> buildFragmentInfoList(String params, KeywordInfo keywordInfo) {
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> fragmentInfoList = new ArrayList<>();
        for (int i = 0; i < mSearchTabInfoList.size(); i++) {
            SearchTabInfo tabInfo = mSearchTabInfoList.get(i);
            fragmentInfoList.add(
                    new LazyLoadFragmentPagerAdapter.FragmentInfo(
                            tabInfo.getName(),
                            tabInfo.getTabId(),
                            SearchBrowserTabFragment.class.getName(),
                            new BundleBuilder2()
                                    .putBoolean("is_use_pha", BundleUtils2.getBoolean(getBundleArguments(), "is_use_pha", false))
                                    .putString("url", buildUrl(mKeyWord, i, mParams))
                                    .putInt("tab_id", i)
                                    .putString("params", params)
                                    .putBoolean("fullscreen", true)
                                    .putParcelable("keyword_parcelable", keywordInfo).create()));
        }
        return fragmentInfoList;
    }

    /**
     * Returns "" before the pager exists, when the current item is out of range, or when that tab
     * entry is null.
     */
    public String getSelectTabId() {
        if (mViewPager == null) {
            return "";
        }
        int position = mViewPager.getCurrentItem();
        if (position >= 0 && position < mSearchTabInfoList.size() && mSearchTabInfoList.get(position) != null) {
            return mSearchTabInfoList.get(position).getTabId();
        }
        return "";
    }

    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("");
    }

    @Override
    public String getModuleName() {
        return "ss";
    }

    @Override
    public String getPageName() {
        return "ssjg";
    }

    /**
     * Does nothing when the keyword equals the current one, so a repeat call with the same keyword
     * but another tabIndex or params changes nothing. It needs the views from
     * initMultiSearchResultView.
     */
    public void initData(final KeywordInfo keywordInfo,
                         int tabIndex, String params, boolean forceUpdate) {
        if (null == mKeyWord || !mKeyWord.equals(keywordInfo)) {
            this.mKeyWord = keywordInfo;
            this.mParams = params;
            if (null == mAdapter) {
                initAdapter();
            } else {
                changeAdapterKeyword();
            }

            // The tab's custom view is told it is selected by hand so its selected look is applied
            // for the starting tab as well.
            mViewPager.setCurrentItem(tabIndex);
            TabLayout.Tab tab = mTabLayout.getTabAt(tabIndex);
            if (null != tab && null != tab.getCustomView()) {
                NgTabView tabView = (NgTabView) tab.getCustomView();
                tabView.onTabSelected();
            }
            trackTabView();
            DensityUtil.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflated with a null parent, so the root's own layout attributes are not turned into
        // layout params here.
        return inflater.inflate(R.layout.layout_search_result_view, null);
    }

    /**
     * Views must exist before initData, which sets the pager item and reads tab views.
     */
    @Override
    public void onInitView() {
        initMultiSearchResultView();
        Bundle bundle = getBundleArguments();
        KeywordInfo keyWord = SearchStats.fromBundle(bundle);
        int tabIndex = bundle.getInt("tab_index", 0);
        String params = bundle.getString("params", "");
        boolean isForceUpdate = bundle.getBoolean("is_force_update", false);
        String  ext = bundle.getString("ext", "");
        // Example: params "" and ext "x" become "&ext=x"; an empty ext leaves params unchanged.
        if (!TextUtils.isEmpty(ext)) {
            params = params + "&ext=" + ext;
        }
        initData(keyWord, tabIndex, params, isForceUpdate);
    }

    public void setOnPageChangeCallback(ViewPager.OnPageChangeListener onPageChangeCallback) {
        mOnPageChangeCallback = onPageChangeCallback;
    }

    /**
     * Only theme 1 selects the white text and indicator; any other value gives the grey light
     * style. refreshTab reapplies the colours to the selected tab.
     */
    public void setTheme(int theme) {
        boolean isDarkMode = theme == 1;
        mTabLayout.setCustomTabTextColor(isDarkMode ? R.color.white : R.color.color_main_grey_3, isDarkMode ? R.color.white : R.color.color_main_grey_1);
        mTabLayout.setSelectedTabIndicator(isDarkMode ? R.drawable.view_tab_indicator_white : R.drawable.view_tab_indicator);
        mTabLayout.refreshTab(mTabLayout.getSelectedTabPosition());
        mTabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.search_tab_indicator_height));
    }

}
