/*
 * Package-state codes kept as decimal strings and grouped by range. "0" and "1" cover absent and
 * non-game packages. 100 to 108 cover the download lifecycle, including 107 for a package that
 * still needs installing. 200 to 207 cover install and extract, 300 to 302 installed or
 * upgrade-pending, and 400 H5-only. 1000 to 1002 cover download checks and 1010 to 1012 install
 * checks. Because they are strings, compare them with equals and never by order:
 * "105".compareTo("1000") is positive even though 105 is less than 1000.
 */
package app.bundle.keys;

/**
 * Deprecated, so every use elsewhere draws a compiler deprecation warning; the constant values
 * still work as before.
 */
@Deprecated
public class PackageStates {

    /**
     * 不存在
     */
    public static final String PKG_STATE_NOT_EXISTENT_NEEDS_DOWNLOAD = "0";
    /**
     * 非游戏应用
     */
    public static final String PKG_STATE_NONE_GAME = "1";
    /**
     * 不存在，需要安装
     */
    public static final String PKG_STATE_NOT_EXISTENT_NEEDS_INSTALL = "107";
    /**
     * 初始化
     */
    public static final String PKG_STATE_INIT = "100";
    /**
     * 等待下载
     */
    public static final String PKG_STATE_PENDING = "101";
    /**
     * 排队中
     */
    public static final String PKG_STATE_QUEUE = "102";
    /**
     * 下载暂停
     */
    public static final String PKG_STATE_DOWNLOAD_PAUSE = "103";
    /**
     * 下载中
     */
    public static final String PKG_STATE_DOWNLOADING = "104";
    /**
     * 等待重试下载
     */
    public static final String PKG_STATE_DOWNLOAD_RETRY = "105";
    /**
     * 下载失败
     */
    public static final String PKG_STATE_DOWNLOAD_ERROR = "106";
    /**
     * 停止下载
     */
    public static final String PKG_STATE_DOWNLOAD_STOP = "108";
    /**
     * 安装中
     */
    public static final String PKG_STATE_INSTALLING = "200";
    /**
     * 解压中
     */
    public static final String PKG_STATE_EXTRACTING = "205";
    /**
     * 解压失败
     */
    public static final String PKG_STATE_EXTRACT_FAILED = "206";
    /**
     * 安装失败
     */
    public static final String PKG_STATE_INSTALL_FAILED = "207";
    /**
     * 已安装
     */
    public static final String PKG_STATE_INSTALLED = "300";
    /**
     * 有新版本，需要下载
     */
    public static final String PKG_STATE_UPGRADE_NEEDS_DOWNLOAD = "301";
    /**
     * 有新版本，需要安装
     */
    public static final String PKG_STATE_UPGRADE_NEEDS_INSTALL = "302";
    /**
     * 纯H5游戏
     */
    public static final String PKG_STATE_ONLY_HTML_GAME = "400";

    /**
     * 下载检查中 开始
     */
    public static final String PKG_STATTE_DOWNLOAD_CHECK_BEGIN = "1000";
    /**
     * 下载检查中 成功
     */
    public static final String PKG_STATTE_DOWNLOAD_CHECK_END_SUCCESS = "1001";
    /**
     * 下载检查中 失败
     */
    public static final String PKG_STATTE_DOWNLOAD_CHECK_END_FAIL = "1002";
    /**
     * 安装检查中 开始
     */
    public static final String PKG_STATTE_INSTALL_CHECK_BEGIN = "1010";
    /**
     * 安装检查中 成功
     */
    public static final String PKG_STATTE_INSTALL_CHECK_END_SUCCESS = "1011";
    /**
     * 安装检查中 失败
     */
    public static final String PKG_STATTE_INSTALL_CHECK_END_FAIL = "1012";
}
