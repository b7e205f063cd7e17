/*
 * Shows the pre-search hot-game content in two blocks, a popular-games view and a
 * recommended-category view, each built from a ViewStub in the inflated layout during onInitView.
 * When the popular view signals that it is ready, a page-view event is logged and a new trace id
 * is set. Tapping a category opens its game list URL in the browser page when one is set, and
 * otherwise opens the sub-category page with the category's title, tag and id. After the jump, the
 * category is logged with a 1-based position. Foreground and background events are forwarded to
 * both views, which stay null until onInitView has run.
 */
package cn.brivovia.gamemanager.modules.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.pojo.RecommendCategoryWord;
import cn.brivovia.gamemanager.modules.search.searchviews.SearchPopularView;
import cn.brivovia.gamemanager.modules.search.searchviews.SearchRecommendCategoryView;

import com.r2.diablo.atlog.BizLogBuilder;

import keep.KeepAnnotation;

import search.config.SearchStats;

import app.bizlog.TraceIdUtil;

import bundle.BundleBuilder;

import app.search2.SearchCategoryAdapter;

/**
 * 搜索前展示的热门游戏
 */
@KeepAnnotation
public class SearchHotGameFragment extends BaseBizRootViewFragment {

    private SearchPopularView mSearchPopularView;
    private SearchRecommendCategoryView mSearchRecommendCategoryView;

    private void initSearchGamePopularView() {
        mSearchPopularView = new SearchPopularView((ViewStub) $(R.id.layout_game));
        mSearchPopularView.setSearchViewReadyListener(new SearchPopularView.SearchViewReadyListener() {
            @Override
            public void onSearchViewReady() {
                // The page view is logged when the popular view reports ready, not when the layout
                // is inflated. The new trace id is set only after this log is committed.
                BizLogBuilder.make("page_view").eventOfPageView().setArgs("page", getPageName()).commit();
                TraceIdUtil.newAndSetTraceId();
            }
        });
    }

    private void initSearchRecommendCategory() {
        ViewStub viewStub = (ViewStub) $(R.id.recommend_category);
        mSearchRecommendCategoryView = new SearchRecommendCategoryView(viewStub);
        mSearchRecommendCategoryView.setItemListener(new SearchCategoryAdapter.OnItemClickListener2<RecommendCategoryWord>() {
            @Override
            public void onItemClick(View view, RecommendCategoryWord recommendCategoryWord, int position) {
                // A non-empty gameListUrl takes priority. Only when it is null or empty is the
                // category route with tag and id used.
                if (!TextUtils.isEmpty(recommendCategoryWord.gameListUrl)) {
                    PageRouterMapping.BROWSER.jumpTo(new BundleBuilder().putString("url", recommendCategoryWord.gameListUrl).create());
                } else {
                    // cateId is passed as text by concatenating it with an empty string, so 12
                    // becomes "12".
                    PageRouterMapping.SUB_CATEGORY_CHOICE_CONTENT.jumpTo(
                            new BundleBuilder()
                                    .putString("title", recommendCategoryWord.name)
                                    .putString("category_tag", recommendCategoryWord.cateTag)
                                    .putString("category_id", recommendCategoryWord.cateId + "")
                                    .create());
                }
                // This log runs after either jump. It uses position+1, so the first item is
                // reported as 1.
                SearchStats.logCategoryExpose(recommendCategoryWord,position+1);
            }
        });
    }

    @Override
    public void onBackground() {
        // Both views are null until onInitView, so each one is checked before the event is
        // forwarded.
        if (mSearchPopularView != null) {
            mSearchPopularView.onBackground();
        }
        if (mSearchRecommendCategoryView != null) {
            mSearchRecommendCategoryView.onBackground();
        }
        super.onBackground();
    }

    @Override
    public void onForeground() {
        // Same null checks as onBackground. The child views are notified before the base class.
        if (mSearchPopularView != null) {
            mSearchPopularView.onForeground();
        }
        if (mSearchRecommendCategoryView != null) {
            mSearchRecommendCategoryView.onForeground();
        }
        super.onForeground();
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_hot_game, container, false);
    }

    @Override
    public void onInitView() {
        // Both blocks are created only here, which is why the lifecycle forwarders above skip them
        // until then.
        initSearchGamePopularView();
        initSearchRecommendCategory();
    }

}
