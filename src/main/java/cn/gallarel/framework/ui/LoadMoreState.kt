package cn.gallarel.framework.ui

/**
 * What the load-more footer of a component list shows.
 */
enum class LoadMoreState {
    HIDE,
    HAS_MORE,
    SHOW_LOADING,
    ERROR,
    NO_MORE
}
