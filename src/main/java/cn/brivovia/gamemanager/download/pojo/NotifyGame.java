package cn.brivovia.gamemanager.download.pojo;

/**
 * 下载通知里的游戏
 */
public class NotifyGame {
    public int gameId;
    public String pkgName;

    public NotifyGame(int gameId, String pkgName) {
        this.gameId = gameId;
        this.pkgName = pkgName;
    }
}
