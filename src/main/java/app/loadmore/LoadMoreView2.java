package app.loadmore;

/**
 * 定义状态接口，用于扩展ViewHolder
 */
public interface LoadMoreView2 {

    /**
     * 隐藏按钮
     */
    void hideLoadMoreStatus();

    /**
     * 显示有更多文本
     */
    void showHasMoreStatus();

    /**
     * 显示无更多文本
     */
    void showNoMoreStatus();

    /**
     * 显示错误，点击重新进行加载
     */
    void showLoadMoreErrorStatus();

    /**
     * 显示加载中组件
     */
    void showLoadingMoreStatus();


}
