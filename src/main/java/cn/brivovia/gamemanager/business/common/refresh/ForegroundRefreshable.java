package cn.brivovia.gamemanager.business.common.refresh;

/**
 * 回到前台时可自动刷新的页面
 */
public interface ForegroundRefreshable {

    /**
     * 刷新的条件(离开多久)
     */
    ForegroundRefreshManager.ForegroundRefreshConfigure getConfigure();

    void onForegroundRefresh();
}
