/*
 * Adds a load-previous indicator above the list, alongside the base load-more handling. When
 * hasLoadPre is true, onInitView runs after the base setup and creates a load-pre view on mAdapter
 * whose trigger calls loadPrePage. It then observes the view model's load-pre state and sends each
 * LoadMoreState to one of the private helpers. Every helper does nothing while mLoadPreView is
 * null.
 */
package cn.brivovia.gamemanager.business.common.ui.list;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.viewmodel.LoadMoreState;
import cn.brivovia.gamemanager.business.common.viewmodel.NGTempPreNextListViewModel;

import app.event.EventInfo;

import app.loadmore.OnLoadMoreListener2;

public abstract class TemplatePreNextViewModelFragment<T extends NGTempPreNextListViewModel> extends TemplateViewModelFragment<T> implements EventInfo {
    public LoadMoreView mLoadPreView;

    private void hideLoadPreStatus() {
        if (mLoadPreView != null) {
            mLoadPreView.hideLoadMoreStatus();
        }
    }

    private void showHasPreStatus() {
        if (mLoadPreView != null) {
            mLoadPreView.showHasMoreStatus();
        }
    }

    private void showLoadPreErrorStatus() {
        if (mLoadPreView != null) {
            mLoadPreView.showLoadMoreErrorStatus();
        }
    }

    private void showLoadingPreStatus() {
        if (mLoadPreView != null) {
            mLoadPreView.showLoadingMoreStatus();
        }
    }

    private void showNoPreStatus() {
        if (mLoadPreView != null) {
            mLoadPreView.showNoMoreStatus();
        }
    }

    public void initLoadPreState() {
        // The fragment is the lifecycle owner, so LiveData stops delivering once it is destroyed.
        // Null values are ignored, and each listed state maps to exactly one helper.
        getModel().getLoadPreState().observe(this, new Observer<LoadMoreState>() {
            @Override
            public void onChanged(@Nullable LoadMoreState loadMoreStatus) {
                if (loadMoreStatus == null) return;
                switch (loadMoreStatus) {
                    case HIDE:
                        hideLoadPreStatus();
                        break;
                    case NO_MORE_PAGE:
                        showNoPreStatus();
                        break;
                    case HAS_NEXT_PAGE:
                        showHasPreStatus();
                        break;
                    case SHOW_LOADING_MORE:
                        showLoadingPreStatus();
                        break;
                    case LOAD_NEXT_PAGE_ERROE:
                        showLoadPreErrorStatus();
                        break;
                }
            }
        });
    }

    public void initLoadPreView() {
        // Built on mAdapter as it stands after super.onInitView; reaching the load-pre trigger
        // asks the view model for the previous page.
        mLoadPreView = LoadMoreView.createLoadPreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadPrePage();
            }
        });
    }


    public void loadPrePage() {
        mPageViewModel.loadPrePage();
    }

    public abstract boolean hasLoadPre();

    @Override
    public void onInitView() {
        super.onInitView();
        // The view is created before observing starts, so the first state delivered already has a
        // view to update.
        if (hasLoadPre()) {
            initLoadPreView();
            initLoadPreState();
        }
    }

}
