package cn.brivovia.gamemanager.business.common.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * 业务 ViewModel 的基类: 页面销毁时 onCleared 释放订阅和回调
 */
public abstract class BaseViewModel extends ViewModel {

    @Override
    public void onCleared() {
        super.onCleared();
    }
}
