package cn.brivovia.gamemanager.business.common.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 带页面加载状态(加载中, 成功, 空, 失败)的 ViewModel
 */
public abstract class NGStatViewModel extends ViewModel {

    public enum LoadState {
        START_LOADING,
        LOAD_SUCCESS,
        LOAD_EMPTY,
        LOAD_FAILED_ERROR
    }

    public final MutableLiveData<LoadState> mState = new MutableLiveData<>();

    public LiveData<LoadState> getLoadingViewState() {
        return mState;
    }
}
