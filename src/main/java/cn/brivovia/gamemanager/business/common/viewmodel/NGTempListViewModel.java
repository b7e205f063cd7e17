/*
 * Tracks a list page's loading in separate LiveData: the inherited mState for the first or
 * full-page load, one for pull-to-refresh and one for loading further pages. The success, error
 * and empty setters route the result by the current pull-to-refresh value. While that value is
 * LOADING the result goes to the refresh state; otherwise it goes to mState. All writes use
 * postValue, so they may come from any thread and reach observers later on the main thread.
 */
package cn.brivovia.gamemanager.business.common.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import monitor.PageMonitor;

/**
 * 临时重构的一个数据VM 其中刷新的状态和loadmore的状态分开了
 */

public abstract class NGTempListViewModel extends NGStatViewModel {
    public PageMonitor mPageMonitor;

    public final MutableLiveData<LoadMoreState> mLoadMoreStateMutableLiveData = new MutableLiveData<>();
    public final MutableLiveData<PtrState> mPtrStateMutableLiveData = new MutableLiveData<>();

    public void refresh(boolean isPtr) {

    }

    public LiveData<LoadMoreState> getLoadMoreState() {
        return mLoadMoreStateMutableLiveData;
    }

    public void setLoadMoreState(LoadMoreState state) {
        mLoadMoreStateMutableLiveData.postValue(state);
    }

    public LiveData<PtrState> getPtrViewState() {
        return mPtrStateMutableLiveData;
    }

    public boolean isLoadingState() {
        return mState.getValue() == LoadState.START_LOADING;
    }

    public void setPtrState(PtrState ptrState) {
        mPtrStateMutableLiveData.postValue(ptrState);
    }


    public void setLoadSuccessState() {
        // getValue only sees values already applied, so a LOADING posted just before may not be
        // visible yet, and the result then goes to mState.
        if (mPtrStateMutableLiveData.getValue() == PtrState.LOADING) {
            mPtrStateMutableLiveData.postValue(PtrState.REFRESH_SUCCESS);
        } else {
            mState.postValue(LoadState.LOAD_SUCCESS);
        }
    }

    public void setStartRefreshState(boolean isPtr) {
        if (!isPtr) {
            mState.postValue(LoadState.START_LOADING);
        } else {
            // Not posted again while a refresh is already in progress.
            if (getPtrViewState().getValue() != PtrState.LOADING) {
                mPtrStateMutableLiveData.postValue(PtrState.LOADING);
            }
        }
    }

    /**
     * 加载失败
     */
    @Deprecated
    public void setLoadErrorState(String errorCode, String errorMsg) {
        // Reports with a null cid.
        setLoadErrorState(errorCode, errorMsg, null);
    }

    public void setLoadErrorState(String errorCode, String errorMsg, String cid) {
        if (mPageMonitor != null) {
            mPageMonitor.onLoadError(errorCode, errorMsg, cid);
        }
        if (mPtrStateMutableLiveData.getValue() == PtrState.LOADING) {
            mPtrStateMutableLiveData.postValue(PtrState.REFRESH_FAILED);
        } else {
            mState.postValue(LoadState.LOAD_FAILED_ERROR);
        }
    }

    public void setLoadEmptyState() {
        if (mPageMonitor != null) {
            mPageMonitor.onLoadEmpty();
        }
        // An empty result during pull-to-refresh is shown as a failed refresh.
        if (mPtrStateMutableLiveData.getValue() == PtrState.LOADING) {
            mPtrStateMutableLiveData.postValue(PtrState.REFRESH_FAILED);
        } else {
            mState.postValue(LoadState.LOAD_EMPTY);
        }
    }

    public void setPageMonitor(PageMonitor pageMonitor) {
        this.mPageMonitor = pageMonitor;
    }

    // load next page
    /**
     * 是否有更多页面，默认不假设有更多
     */
    public boolean hasNextPage() {
        // Unless a subclass overrides this, every successful page load ends in NO_MORE_PAGE.
        return false;
    }

    public void loadNextPage() {

    }


    public void updateLoadMoreState(boolean res) {
        // A true result gives HAS_NEXT_PAGE when more pages exist and NO_MORE_PAGE otherwise;
        // false gives the next-page error state.
        if (res) {
            if (hasNextPage()) {
                setLoadMoreState(LoadMoreState.HAS_NEXT_PAGE);
            } else {
                setLoadMoreState(LoadMoreState.NO_MORE_PAGE);
            }
        } else {
            setLoadMoreState(LoadMoreState.LOAD_NEXT_PAGE_ERROE);
        }
    }

}
