/*
 * Shows recommended category words in a line-break layout of at most three lines, inflating its
 * ViewStub on the first non-empty result. The constructor starts the request, and a successful
 * non-empty reply goes through updateView to showCategories. Clicks reach two places: the layout's
 * item listener logs them, and the adapter forwards them to the listener set through
 * setItemListener. onDestroyView clears the root, so a reply that arrives afterwards returns
 * early.
 */
package cn.brivovia.gamemanager.modules.search.searchviews;

import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.pojo.RecommendCategoryWord;
import cn.brivovia.gamemanager.modules.searchnew.model.SearchModel;
import cn.brivovia.modules.model.pojo.KeywordInfo;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.uikit.generic.NGLineBreakLayout;

import app.search2.SearchCategoryAdapter;

import search.config.SearchStats;

import searchview.SearchPagePart;

import java.util.List;

public class SearchRecommendCategoryView extends SearchPagePart {
    private SearchCategoryAdapter adapter;
    private NGLineBreakLayout lineBreakLayout;
    /**
     * Read only inside showCategories. It must be set before the categories arrive; a later call
     * does not reach the adapter already built.
     */
    private SearchCategoryAdapter.OnItemClickListener2<RecommendCategoryWord> itemListener;

    public SearchRecommendCategoryView(@NonNull ViewStub rootView) {
        this.mRootView = rootView;
        this.mContext = rootView.getContext();
        requestCategories();
    }

    public static void updateView(SearchRecommendCategoryView categories, List<RecommendCategoryWord> wordsList) {
        categories.showCategories(wordsList);
    }

    private KeywordInfo toKeywordInfo(RecommendCategoryWord word) {
        return new KeywordInfo(word.name);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    private void showCategories(final List<RecommendCategoryWord> categories) {
        // Null after onDestroyView, so a late reply does nothing.
        if (mRootView == null) {
            return;
        }
        if (mRootView instanceof ViewStub) {
            // The first call swaps the stub for its inflated layout. Later calls reuse that layout
            // and replace its adapter.
            mRootView = ((ViewStub) mRootView).inflate();
        }
        lineBreakLayout = findViewById(R.id.ly_items);
        lineBreakLayout.setGravity(Gravity.START);
        lineBreakLayout.setMaxLine(3);
        lineBreakLayout.setOnItemEventListener(new NGLineBreakLayout.OnItemEventListener() {
            @Override
            public void onItemClick(View parent, int position) {
                // Out-of-range positions are ignored. The click is logged with the 0-based
                // position and the list size: the third of 8 items logs position 2 with a total of
                // 8.
                if (position >= 0 && position < categories.size()) {
                    SearchStats.logCategoryClick(categories.get(position), position, categories.size());
                }
            }
        });
        adapter = new SearchCategoryAdapter(mContext);
        adapter.setCategories(categories);
        // The adapter forwards item clicks to the stored listener; a null listener is passed on as
        // it is.
        adapter.setOnItemClickListener(itemListener);
        lineBreakLayout.setAdapter(adapter);
    }


    private void requestCategories() {
        SearchModel.get().requestRecommendCategoryWord(new DataCallback<List<RecommendCategoryWord>>() {
            @Override
            public void onSuccess(List<RecommendCategoryWord> data) {
                // An empty reply is ignored, so the stub stays uninflated and hidden.
                if (data.size() > 0) {
                    SearchRecommendCategoryView.updateView(SearchRecommendCategoryView.this, data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        // Dropping the root and the layout ends any later showCategories call at its null check.
        this.mRootView = null;
        this.lineBreakLayout = null;
    }

    public void setItemListener(SearchCategoryAdapter.OnItemClickListener2<RecommendCategoryWord> listener) {
        this.itemListener = listener;
    }
}
