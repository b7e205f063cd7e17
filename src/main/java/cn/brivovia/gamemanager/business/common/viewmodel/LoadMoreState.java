package cn.brivovia.gamemanager.business.common.viewmodel;

/**
 * 加载更多的状态
 */
public enum LoadMoreState {
    HAS_NEXT_PAGE,
    NO_MORE_PAGE,
    LOAD_NEXT_PAGE_ERROE,
    SHOW_LOADING_MORE,
    /**
     * 不显示加载更多/加载上一页的状态栏
     */
    HIDE
}
