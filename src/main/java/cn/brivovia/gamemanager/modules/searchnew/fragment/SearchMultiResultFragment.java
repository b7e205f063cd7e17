/*
 * Shows search results as a row of tabs over a view pager, with each tab holding a
 * SearchBrowserTabFragment that loads a web URL. The tab definitions are fetched synchronously
 * through the message broker when the fragment is constructed, and stay fixed afterwards.
 * onInitView sets up the views first and then calls initData with the bundle arguments. initData
 * can also be called later with a new keyword. The first call builds the adapter, tab bindings and
 * page listener. Later calls rewrite the existing fragments' argument bundles in place and send a
 * key_word_change notification.
 */
package cn.brivovia.gamemanager.modules.searchnew.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.keys2.BundleUtils2;
import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.LazyLoadFragmentPagerAdapter;
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabLayout;
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabView;
import cn.brivovia.gamemanager.business.common.ui.tablayout.TopTabViewData;
import cn.brivovia.gamemanager.business.common.ui.viewpager.PagerHelper;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.library.uikit.generic.NGViewPager;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.resourceposition.component.pojo.SearchTabInfo;

import com.google.android.material.tabs.TabLayout;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.sdk.tracker.TrackItem;

import search.stat.SearchLayoutUtil;
import search.stat.SearchStatReporter;

import track.metalog.MetaLogTracker;

import java.util.ArrayList;
import java.util.List;

public class SearchMultiResultFragment extends BaseBizRootViewFragment {

    public NGViewPager mViewPager;
    public NgTabLayout mTabLayout;
    private LazyLoadFragmentPagerAdapter mAdapter;
    public KeywordInfo mKeyWord;
    /**
     * Tab definitions, index-aligned with the adapter's fragment list and the tab layout, since
     * all three are built from this list in the same order.
     */
    private ArrayList<SearchTabInfo> mSearchTabInfoList = new ArrayList<>();
    private ViewPager.OnPageChangeListener mOnPageChangeCallback;
    private String mParams;

    /**
     * The tab list is read once, via a synchronous broker message, before any view exists. This is
     * why initViewPager can already size the offscreen limit from it.
     */
    public SearchMultiResultFragment() {
        List<SearchTabInfo> temp = BundleUtils2.getParcelableArrayList(MsgBrokerFacade.INSTANCE
                        .sendMessageSync("get_search_tab_info")
                , "search_tab_info");
        mSearchTabInfoList.addAll(temp);
    }

    /**
     * Builds a tab URL from the tab's web URL, appending keyword, keyword_type (taken from
     * getFrom()) and queryId only when non-empty, plus searchBarHeight. For example, web URL "/s",
     * keyword "abc", from "hot", empty queryId, panel height 120 and params "&ext=c1" give
     * "/s?keyword=abc&keyword_type=hot&searchBarHeight=120&ext=c1". An out-of-range position
     * yields an empty string.
     */
    private String buildUrl(KeywordInfo keywordInfo, int position, String params) {
        if (position < 0 || position >= mSearchTabInfoList.size()) {
            return "";
        }
        Uri.Builder uriBuilder = Uri.parse(mSearchTabInfoList.get(position).getWebUrl()).buildUpon();
        String keyword = keywordInfo.getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            uriBuilder.appendQueryParameter("keyword", keyword);
        }
        String keywordType = keywordInfo.getFrom();
        if (!TextUtils.isEmpty(keywordType)) {
            uriBuilder.appendQueryParameter("keyword_type", keywordType);
        }
        String queryId = keywordInfo.getQueryId();
        if (!TextUtils.isEmpty(queryId)) {
            uriBuilder.appendQueryParameter("queryId", queryId);
        }
        uriBuilder.appendQueryParameter("searchBarHeight",
                String.valueOf(SearchLayoutUtil.getSearchPanelHeight(requireContext())));
        // params is appended raw after the encoded query, so it must already be in "&key=value"
        // form to extend the query correctly.
        return uriBuilder.toString() + params;
    }

    /**
     * Used instead of rebuilding the adapter when the keyword changes. Each fragment's existing
     * bundle gets the new keyword, params and a rebuilt URL, where index i selects the matching
     * tab definition.
     */
    private void changeAdapterKeyword() {
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> mFragmentInfoList = mAdapter.getFragmentInfoList();
        for (int i = 0, size = CollectionUtils.isEmpty(mFragmentInfoList) ? 0 : mFragmentInfoList.size(); i < size; i++) {
            LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = mFragmentInfoList.get(i);
            if (fragmentInfo == null || fragmentInfo.params == null) {
                continue;
            }
            fragmentInfo.params.putParcelable("keyword_parcelable", mKeyWord);
            fragmentInfo.params.putString("params", mParams);
            fragmentInfo.params.putString("url", buildUrl(mKeyWord, i, mParams));
        }
        // Sent only after every bundle has been updated, so anything reacting to the notification
        // reads the new values.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("key_word_change"));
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
    public View onInflateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_search_result_view, null);
    }

    @Override
    public void onInitView() {
        initMultiSearchResultView();
        Bundle bundle = getBundleArguments();
        KeywordInfo keywordInfo = SearchStatReporter.fromBundle(bundle);
        int selectPosition = bundle.getInt("tab_index", 0);
        String params = bundle.getString("params", "");
        boolean isForceRefresh = bundle.getBoolean("is_force_update", false);
        // A non-empty ext value is appended to params unencoded, e.g. params "" and ext "c1"
        // become "&ext=c1". That string then ends every tab URL.
        String feedsCard = bundle.getString("ext", "");
        if (!TextUtils.isEmpty(feedsCard)) {
            params = params + "&ext=" + feedsCard;
        }

        // Must come after initMultiSearchResultView, because initData uses mViewPager and
        // mTabLayout.
        initData(keywordInfo, selectPosition, params, isForceRefresh);
    }

    @Override
    public String getModuleName() {
        return "ss";
    }

    @Override
    public String getPageName() {
        return "ssjg";
    }

    @Override
    public boolean isParent() {
        return true;
    }

    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("");
    }

    private void initMultiSearchResultView() {
        mViewPager = ($(R.id.view_pager));
        mTabLayout = $(R.id.tab_layout);
        // The tab bar is 44dp tall, and its top margin equals the toolbar plus status bar height,
        // which places it just below them.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getContext(), 44f));
        params.topMargin = SearchLayoutUtil.getToolbarHeightWithStatusBar(requireContext());
        mTabLayout.setLayoutParams(params);
        initViewPager();
    }

    private void initViewPager() {
        mViewPager.setPagingEnable(false);
        // With the limit equal to the tab count, every tab page is kept alive once created rather
        // than destroyed when off screen.
        mViewPager.setOffscreenPageLimit(mSearchTabInfoList.size());
        // The external callback is attached only if setOnPageChangeCallback was called before the
        // view was initialised.
        if (mOnPageChangeCallback != null) {
            mViewPager.addOnPageChangeListener(mOnPageChangeCallback);
        }
    }

    /**
     * Runs once, on the first initData. Tab view data is built from the same list as the
     * fragments, so tab i and page i match.
     */
    private void initAdapter() {
        mAdapter = new LazyLoadFragmentPagerAdapter(this, buildFragmentInfoList(mParams, mKeyWord));
        mViewPager.setAdapter(mAdapter);
        List<TopTabViewData> tabViewDataList = new ArrayList<>();
        for (SearchTabInfo searchTabInfo : mSearchTabInfoList) {
            TopTabViewData tabViewData = new TopTabViewData();
            tabViewData.setTabName(searchTabInfo.getName());
            tabViewData.setTabId(searchTabInfo.getTabId());
            tabViewDataList.add(tabViewData);
        }
        PagerHelper.bindViewPager(mTabLayout, mViewPager, tabViewDataList);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Reports a keyword click with the selected tab's name. A position outside the
            // adapter's fragment list is ignored.
            @Override
            public void onPageSelected(int position) {
                List<LazyLoadFragmentPagerAdapter.FragmentInfo> mFragmentInfoList = mAdapter.getFragmentInfoList();
                if (position < 0 || position >= (CollectionUtils.isEmpty(mFragmentInfoList) ? 0 : mFragmentInfoList.size())) {
                    return;
                }
                CharSequence tabName = mSearchTabInfoList.get(position).getName();
                SearchStatReporter.reportKeywordClick(mKeyWord, tabName == null ? "" : tabName.toString());
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    /**
     * The URL is built from the mKeyWord and mParams fields, while the "params" and keyword
     * entries use the arguments. initAdapter passes those same fields, so both agree. tab_id holds
     * the index i, not the tab's id. is_use_pha is copied from this fragment's own arguments.
     */
    public List<LazyLoadFragmentPagerAdapter.FragmentInfo> buildFragmentInfoList(String params, KeywordInfo keywordInfo) {
        List<LazyLoadFragmentPagerAdapter.FragmentInfo> list = new ArrayList<>();
        for (int i = 0; i < mSearchTabInfoList.size(); i++) {
            SearchTabInfo searchTabInfo = mSearchTabInfoList.get(i);
            BundleBuilder2 builder2 = new BundleBuilder2();
            builder2.putBoolean("is_use_pha", BundleUtils2.getBoolean(getBundleArguments(), "is_use_pha", false));
            builder2.putString("url", buildUrl(mKeyWord, i, mParams))
                    .putInt("tab_id", i)
                    .putString("params", params)
                    .putBoolean("fullscreen", true)
                    .putParcelable("keyword_parcelable", keywordInfo);
            LazyLoadFragmentPagerAdapter.FragmentInfo fragmentInfo = new LazyLoadFragmentPagerAdapter.FragmentInfo(searchTabInfo.getName(), searchTabInfo.getTabId(), SearchBrowserTabFragment.class.getName(), builder2.create());
            list.add(fragmentInfo);
        }

        return list;
    }

    /**
     * Returns early when the keyword equals the current one, so a repeated call with a different
     * selectPosition does not switch tabs. mKeyWord and mParams are set before the adapter is
     * built or updated, because both paths read them.
     */
    public void initData(KeywordInfo keywordInfo, int selectPosition, String params, boolean isForceRefresh) {
        if (mKeyWord != null && mKeyWord.equals(keywordInfo)) {
            return;
        }
        mKeyWord = keywordInfo;
        mParams = params;
        if (mAdapter == null) {
            initAdapter();
        } else {
            changeAdapterKeyword();
        }
        // After the page is selected, the custom tab view's onTabSelected is called directly so
        // its selected styling matches the chosen position.
        mViewPager.setCurrentItem(selectPosition);
        TabLayout.Tab tab = mTabLayout.getTabAt(selectPosition);
        if (tab != null && tab.getCustomView() != null) {
            NgTabView customView = (NgTabView) tab.getCustomView();
            customView.onTabSelected();
        }
        // Runs on every accepted initData, so click trackers are created again for each new
        // keyword.
        trackTabView();
        DensityUtil.hideKeyboard(getActivity());
    }

    /**
     * Returns an empty string before the view pager exists, or when the current position has no
     * tab definition.
     */
    public String getSelectTabId() {
        if (mViewPager == null) {
            return "";
        }
        int position = mViewPager.getCurrentItem();
        return (position < 0 || position >= mSearchTabInfoList.size() || mSearchTabInfoList.get(position) == null) ? "" : mSearchTabInfoList.get(position).getTabId();
    }

    public void setTheme(int theme) {
        // Only theme 1 selects the white tab text and indicator; any other value gives the grey
        // style.
        boolean isDarkTheme = (theme == 1);
        mTabLayout.setCustomTabTextColor(isDarkTheme ? R.color.white : R.color.color_main_grey_3, isDarkTheme ? R.color.white : R.color.color_main_grey_1);
        mTabLayout.setSelectedTabIndicator(isDarkTheme ? R.drawable.view_tab_indicator_white : R.drawable.view_tab_indicator);
        mTabLayout.refreshTabStyle(mTabLayout.getSelectedTabPosition());
        mTabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.search_tab_indicator_height));
    }


    /**
     * Attaches a click tracker to each tab view, labelled with the tab's id or an empty string.
     * The tracker call runs even when the tab view is null.
     */
    private void trackTabView() {
        for (int i = 0; i < mSearchTabInfoList.size(); i++) {
            View view = mTabLayout.getTabView(i);
            SearchTabInfo searchTabInfo = mSearchTabInfoList.get(i);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            MetaLogTracker.getInstance()
                    .createClickTracker(view,
                            searchTabInfo == null ? "" : searchTabInfo.getTabId())
                    .setItemName("search_srp_tab");
        }
    }

    public void setOnPageChangeCallback(ViewPager.OnPageChangeListener onPageChangeCallback) {
        this.mOnPageChangeCallback = onPageChangeCallback;
    }
}
