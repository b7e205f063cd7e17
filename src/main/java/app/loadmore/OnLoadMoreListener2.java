package app.loadmore;

/**
 * 加载更多，监听器
 */
public interface OnLoadMoreListener2 {

    /**
     * 加载更多时，会被触发
     */
    void onLoadMore();
}
