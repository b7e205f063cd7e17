/*
 * Lists hot live streams before a search, using the template list fragment with
 * SearchHotLiveViewModel as its model. The adapter shows the view model's mAdapterList with
 * HotLiveViewHolder registered as the only view type. The page has load-more but no toolbar or
 * pull-to-refresh.
 */
package cn.brivovia.gamemanager.modules.search.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateViewModelFragment;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.gamemanager.modules.search.searchviews.viewholder.HotLiveViewHolder;
import cn.brivovia.gamemanager.modules.search.viewmodel.SearchHotLiveViewModel;
import cn.brivovia.library.util.DensityUtil;

import keep.KeepAnnotation;

/**
 * 搜索前展示的热门直播
 */
@KeepAnnotation
public class SearchHotLiveFragment extends TemplateViewModelFragment<SearchHotLiveViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_hot_live;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // The root view gets a minimum height of half the screen height. For example, on a
            // 2000 px screen it is never shorter than 1000 px.
            view.setMinimumHeight(DensityUtil.getScreenHeight() / 2);
        }
    }

    @Override
    public void setupListAndAdapter() {
        // The base setup runs first, and whatever adapter it leaves in mAdapter is then replaced.
        // The new adapter reads mPageViewModel's list directly, so the model must already be set.
        super.setupListAndAdapter();

        final MultiTypeHolderFactory viewHodlerFactoty = new MultiTypeHolderFactory();
        // Only type 0 is registered, mapped to HotLiveViewHolder's layout and class.
        viewHodlerFactoty.withType(0, HotLiveViewHolder.RES_ID, HotLiveViewHolder.class);
        mAdapter = new RecyclerViewAdapter(getContext(), mPageViewModel.mAdapterList, viewHodlerFactoty);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public SearchHotLiveViewModel createModel() {
        return createFragmentViewModel(SearchHotLiveViewModel.class);
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public boolean hasPtr() {
        return false;
    }
}
