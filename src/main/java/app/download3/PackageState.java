/*
 * Defines the string codes for a game package's states. Download and queue states use the 100s,
 * download verification 1000 to 1002, and install verification 1010 to 1012. Install and
 * extraction use the 200s, installed and upgrade 300 to 302, sandbox install and open 350 to 361,
 * and a web-only game 400. The codes are Strings, so two codes are equal only when compared by
 * value.
 */
package app.download3;

public class PackageState {
    //包的基础信息（1-9）
    //不存在
    public static final String PKG_STATE_NONE_GAME = "1";//未定义状态
    public static final String PKG_STATE_NOT_EXISTENT_NEEDS_DOWNLOAD = "0";          // 0 未安装，没有下载
    public static final String PKG_STATE_DOWNLOADING = "104";         // 104 下载中
    public static final String PKG_STATE_PENDING = "101";             // 101 立即下载（弹起进入等待）
    //1000开始，1002 下载校验失败
    public static final String PKG_STATTE_DOWNLOAD_CHECK_BEGIN = "1000"; // 1000 下载校验开始
    /**
     * The download and install verification codes carry the same success wording; only 1001 versus
     * 1011 tells them apart.
     */
    public static final String PKG_STATTE_DOWNLOAD_CHECK_END_SUCCESS = "1001"; // 1001 下载校验完成 这个时候应给文件已经全部下载完成
    public static final String PKG_STATTE_DOWNLOAD_CHECK_END_FAIL= "1002"; // 1002 下载校验失败
    public static final String PKG_STATE_QUEUE = "102";               // 102 排队中 （自动进入，即用户点击立即下载时，已经有任务在下载）
    public static final String PKG_STATE_DOWNLOAD_PAUSE = "103";     // 103 下载暂停（由用户暂停下载）
    public static final String PKG_STATE_DOWNLOAD_RETRY= "105";     // 105 下载失败 重试
    public static final String PKG_STATE_DOWNLOAD_ERROR = "106";      // 106 下载失败
    public static final String PKG_STATE_DOWNLOAD_STOP = "108";         //108 用户停止下载
    public static final String PKG_STATE_NOT_EXISTENT_NEEDS_INSTALL = "107";      // 107 下载完成，待安装(定义为 文件下载完成，尚未开始安装)

    //1010开始，1012 安装校验失败
    public static final String PKG_STATTE_INSTALL_CHECK_BEGIN = "1010"; // 1010 安装校验开始
    public static final String PKG_STATTE_INSTALL_CHECK_END_SUCCESS = "1011"; // 1011 安装校验完成 这个时候应给文件已经全部下载完成
    public static final String PKG_STATTE_INSTALL_CHECK_END_FAIL = "1012"; // 安装校验完成，未通过

    public static final String PKG_STATE_INSTALLING = "200";          // 200 安装中
    public static final String PKG_STATE_EXTRACTING = "205";          // 205 解压中
    public static final String PKG_STATE_EXTRACT_FAILED = "206";          // 206 解压失败
    public static final String PKG_STATE_INSTALL_FAILED = "207";      // 207 安装失败
    public static final String PKG_STATE_INSTALLED = "300";           // 300 正常使用： 安装成功且启动成功
    public static final String PKG_STATE_UPGRADE_NEEDS_DOWNLOAD = "301";              // 301 升级(需要下载升级包）
    public static final String PKG_STATE_UPGRADE_NEEDS_INSTALL = "302";               // 302 升级(待安装)
    //页游
    public static final String PKG_STATE_ONLY_HTML_GAME = "400";

    /**
     * The initial state 100 is declared apart from the other download codes but shares their 100s
     * range.
     */
    public static final String PKG_STATE_INIT = "100";// 100 初始状态

    //沙箱状态
    public static final String PKG_STATE_SANDBOX_INSTALL_START = "350";  // 350 沙箱安装开始
    /**
     * Sandbox install has only a start code, 350, and this fail code; no sandbox success code is
     * defined here.
     */
    public static final String PKG_STATE_SANDBOX_INSTALL_FAIL = "351";  // 351 沙箱安装失败

    public static final String PKG_STATE_SANDBOX_OPEN_START = "360";// 360 沙箱打开开始
    public static final String PKG_STATE_SANDBOX_OPEN_END = "361";// 361 沙箱打开结束

}
