package cn.brivovia.gamemanager;

/**
 * 游戏按钮的下载信息回调
 */
public interface DownloadInfoListener {

    /**
     * 下载提示变了
     *
     * @param netType 网络类型
     * @param hint    提示文案
     */
    void onDownloadInfoChange(int netType, CharSequence hint);

    /**
     * 加入下载(或预约)的结果
     */
    void onAddResult(boolean success);
}
