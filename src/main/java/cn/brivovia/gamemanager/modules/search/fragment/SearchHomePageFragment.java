/*
 * Builds the search landing page from three parts: a search-history block, a hot-words block, and
 * a tab strip bound to a ViewPager2 whose pages come from HomePageViewModel. onCreate sets up the
 * view model and the requested tab id (default "total"), and initViewPager relies on both, so
 * onCreate must run before onInitView. Clicks on history or hot words are first added to the
 * history view and then forwarded to the listener given through setTagClickListener, which may be
 * null. Foreground and background events are passed on to the history view, and page views and tab
 * switches are logged.
 */
package cn.brivovia.gamemanager.modules.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.tablayout.NgTabLayout;
import cn.brivovia.gamemanager.business.common.ui.viewpager.LazyFragmentStatePageAdapter;
import cn.brivovia.gamemanager.business.common.ui.viewpager.PagerHelper;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.searchviews.SearchHotWordView;
import cn.brivovia.gamemanager.modules.search.viewmodel.HomePageViewModel;
import cn.brivovia.modules.model.pojo.KeywordInfo;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.atlog.BizLogBuilder;

import java.util.List;

import search.config.SearchStats;

import history.SearchHistoryView;

import cn.brivovia.library.util.BundleUtils2;

import bundle.BundleBuilder;

import app.search2.KeywordAdapter;

/**
 * 搜索首页Fragment
 */
public class SearchHomePageFragment extends BaseBizRootViewFragment {

    private SearchHotWordView mSearchHotWordView;
    private SearchHistoryView mSearchHistoryView;
    /**
     * This is the outer listener for hot-word and history clicks. It may stay null, and both click
     * handlers check it before calling.
     */
    private KeywordAdapter.OnKeywordClickListener<KeywordInfo> mTagClickListener;
    private NgTabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    private LazyFragmentStatePageAdapter mFragmentPageAdapter;
    /**
     * Created in onCreate. initViewPager uses it without a null check, so onInitView depends on
     * onCreate having run first.
     */
    private HomePageViewModel mViewModel;
    /**
     * Tab id taken from the "search_tab_id" argument, defaulting to "total". Only the value "live"
     * changes which page is shown first.
     */
    private String mSearchTabIntent;

    @Override
    public String getPageName() {
        return "rmss";
    }

    @Override
    public String getModuleName() {
        return "ss";
    }

    private void initHistoryView() {
        mSearchHistoryView = new SearchHistoryView((ViewStub) $(R.id.layout_search_history));
        mSearchHistoryView.setOnTabClickListener(new KeywordAdapter.OnKeywordClickListener<KeywordInfo>() {

            @Override
            public void onKeywordClick(View view, KeywordInfo keywordInfo, int position, int groupPosition) {
                // The clicked history keyword is added to the history again and then logged with a
                // 1-based position, so position 0 is logged as 1. The group position is passed
                // through unchanged.
                mSearchHistoryView.addKeyword(keywordInfo);
                SearchStats.logKeywordClick(keywordInfo, position + 1, groupPosition);
                if (mTagClickListener != null) {
                    mTagClickListener.onKeywordClick(view, keywordInfo, position, groupPosition);
                }
            }
        });
    }

    private void initSearchHotWordView() {
        mSearchHotWordView = new SearchHotWordView($(R.id.search_hot_words));
        mSearchHotWordView.setOnTabClickListener(new KeywordAdapter.OnKeywordClickListener<KeywordInfo>() {
            @Override
            public void onKeywordClick(View view, KeywordInfo keywordInfo, int position, int postionPrefix) {
                // Hot-word clicks are added to the history but not logged through SearchStats
                // here, unlike history clicks. The null check covers a hot-word view used before
                // initHistoryView.
                if (mSearchHistoryView != null) {
                    mSearchHistoryView.addKeyword(keywordInfo);
                }
                if (mTagClickListener != null) {
                    mTagClickListener.onKeywordClick(view, keywordInfo, position, postionPrefix);
                }
            }
        });
    }

    private void initViewPager() {
        mTabLayout = findViewById(R.id.searchTabLayout);
        mViewPager2 = findViewById(R.id.searchViewpager2);

        // The adapter starts with no data (null list). It is filled only when the view model's
        // LiveData delivers the fragment infos.
        mFragmentPageAdapter = new LazyFragmentStatePageAdapter(getChildFragmentManager(), getLifecycle(), null);
        mViewPager2.setAdapter(mFragmentPageAdapter);
        // The tab layout follows the pager, so tab titles and selection track the adapter's pages.
        PagerHelper.bindViewPager2(mTabLayout, mViewPager2);

        // The fragment itself is the LifecycleOwner, so updates arrive only while it is at least
        // started and stop once it is destroyed.
        mViewModel.getFragmentInfoListLiveData().observe(this, new Observer<List<LazyFragmentStatePageAdapter.FragmentInfo>>() {
            @Override
            public void onChanged(List<LazyFragmentStatePageAdapter.FragmentInfo> fragmentInfos) {
                mFragmentPageAdapter.setDataList(fragmentInfos);
                // When the live tab was requested, its position is fetched synchronously over the
                // message broker and the pager jumps there without animation. For any other tab
                // id, including the default "total", the pager keeps its current page. This check
                // runs again on every list update.
                if ("live".equals(mSearchTabIntent)) {
                    Bundle sendBundle = new BundleBuilder().putString("search_tab_id", mSearchTabIntent).create();
                    Bundle bundle = MsgBrokerFacade.INSTANCE.sendMessageSync("get_position_by_search_id", sendBundle);
                    // The reply's int under the key "postion" is used as the page index.
                    int postion = BundleUtils2.getInt(bundle, "postion");
                    mViewPager2.setCurrentItem(postion, false);
                }
            }
        });
        // Loading starts after the observer is attached, so the first result is not missed.
        mViewModel.loadFragmentInfo();

        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                String cardName = "";
                // Position 0 logs hot_game_tab and position 1 logs hot_live_tab. Any other
                // position logs an empty card name.
                if (position == 0) {
                    cardName = "hot_game_tab";
                } else if (position == 1) {
                    cardName = "hot_live_tab";
                }
                BizLogBuilder.make("click").eventOfItemClick()
                        .setArgs("card_name", cardName)
                        .commit();
            }
        });
    }

    private void statPageView() {
        BizLogBuilder.make("").eventOfPageView().commit();
    }

    @NonNull
    public SearchHistoryView getSearchHistoryView() {
        return mSearchHistoryView;
    }

    @Override
    public void onBackground() {
        // The history view exists only after onInitView, hence the null check. The view is
        // notified before the base class handles the event.
        if (mSearchHistoryView != null) {
            mSearchHistoryView.onBackground();
        }
        super.onBackground();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = createFragmentViewModel(HomePageViewModel.class);
        mSearchTabIntent = BundleUtils2.getString(getBundleArguments(), "search_tab_id", "total");
    }

    @Override
    public void onForeground() {
        // The history view gets the foreground event before the base class, in the same order as
        // onBackground.
        if (mSearchHistoryView != null) {
            mSearchHistoryView.onForeground();
        }
        super.onForeground();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_main_page, container, false);
    }

    @Override
    public void onInitView() {
        // The order matters: history is created before hot words so that hot-word clicks can add
        // to it. initViewPager also needs mViewModel from onCreate.
        initHistoryView();
        initSearchHotWordView();
        initViewPager();
        statPageView();
    }

    /**
     * 热词，历史词，点击事件的回调
     */
    public void setTagClickListener(KeywordAdapter.OnKeywordClickListener<KeywordInfo> tagClickListener) {
        // This replaces any earlier listener. Passing null stops forwarding, because both click
        // handlers check for null.
        mTagClickListener = tagClickListener;
    }
}
