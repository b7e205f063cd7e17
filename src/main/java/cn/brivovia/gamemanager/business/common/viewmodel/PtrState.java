package cn.brivovia.gamemanager.business.common.viewmodel;

/**
 * 下拉刷新的状态
 */
public enum PtrState {
    INIT,
    LOADING,
    REFRESH_SUCCESS,
    REFRESH_FAILED
}
