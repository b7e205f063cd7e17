package app.loadmore;

/**
 * HIDE is -1, so the states that show something run 0 to 3.
 */
public @interface LoadMoreStatus {
    int HIDE = -1;// 表示不显示
    int HAS_MORE = 0;//表示还有更多数据要加载
    int NO_MORE = 1;//表示加载完毕
    int ERROR = 2;//表示加载出现异常
    int SHOW_LOADING = 3;//表示加载中
}
