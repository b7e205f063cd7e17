/*
 * Fixed Chinese labels shown on the download button; DownloadBtnData uses the download, reserve
 * and reserved ones.
 */
package cn.brivovia.gamemanager.model.game.download;

public class DownloadBtnText {

    /**
     * "下载"
     */
    public static final String TXT_DOWNLOAD = "下载";
    public static final String TXT_CONTINUE = "继续";
    public static final String TXT_WAIT = "等待";
    public static final String TXT_INSTALL = "安装";
    public static final String TXT_UPGRADE = "更新";
    public static final String TXT_START = "启动";
    /**
     * Same text as TXT_START, so the two labels cannot be told apart by value.
     */
    public static final String TXT_OPEN_GAME = "启动";
    public static final String TXT_OPEN_GAME_IN_SANDBOX = "开始游戏";
    public static final String TXT_REVERSED = "已预约";
    public static final String TXT_REVERSE = "预约";

}
