package cn.brivovia.gamemanager;

/**
 * 游戏下载状态回调（GameManager.getDownloadStatus）
 */
public interface DownloadStatusCallback {

    /**
     * @param status 2 有下载记录，3 已安装，1 其他
     */
    void onStatus(int status);
}
