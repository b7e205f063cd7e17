/*
 * Adds backward paging to the list view model, with its own LiveData for loading the previous
 * page. It reuses the LoadMoreState values, so HAS_NEXT_PAGE here means a previous page exists and
 * the error value marks a failed previous-page load.
 */
package cn.brivovia.gamemanager.business.common.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * 临时重构的一个数据VM 其中刷新的状态和loadmore的状态分开了
 */

public abstract class NGTempPreNextListViewModel extends NGTempListViewModel {
    public final MutableLiveData<LoadMoreState> mLoadPreStateMutableLiveData = new MutableLiveData<>();

    public LiveData<LoadMoreState> getLoadPreState() {
        return mLoadPreStateMutableLiveData;
    }

    public void setLoadPreState(LoadMoreState state) {
        mLoadPreStateMutableLiveData.postValue(state);
    }

    public boolean hasPrePage() {
        // Defaults to false, so until this is overridden, each successful updateLoadPreState
        // reports NO_MORE_PAGE.
        return false;
    }

    public void loadPrePage() {

    }


    public void updateLoadPreState(boolean res) {
        if (res) {
            if (hasPrePage()) {
                setLoadPreState(LoadMoreState.HAS_NEXT_PAGE);
            } else {
                setLoadPreState(LoadMoreState.NO_MORE_PAGE);
            }
        } else {
            setLoadPreState(LoadMoreState.LOAD_NEXT_PAGE_ERROE);
        }
    }

}
