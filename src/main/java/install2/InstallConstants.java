/*
 * String keys and message names for an app-install flow: three data keys for the guide-shown flag,
 * the download record and bundle parameters, and six message names for starting and completing an
 * install, the check, start and finish events, and low storage. Each value is the lower-case form
 * of its constant name.
 */
package install2;

public class InstallConstants {

    /**
     * 安装引导页已显示
     */
    public static final String INSTALL_GUIDE_SHOWED = "install_guide_showed";

    /**
     * 安装所需的下载记录
     */
    public static final String INSTALL_DOWNLOAD_RECORD = "install_download_record";

    /**
     * 安装所需的参数
     */
    public static final String INSTALL_BUNDLE_DATA = "install_bundle_data";

    /**
     * 开始安装
     */
    public static final String MSG_INSTALL_APP = "msg_install_app";
    /**
     * 完成安装
     */
    public static final String MSG_INSTALL_COMPLETE = "msg_install_complete";
    /**
     * 安装检查的消息
     */
    public static final String MSG_INSTALL_EVENT_CHECK = "msg_install_event_check";
    /**
     * 安装开始时的消息
     */
    public static final String MSG_INSTALL_EVENT_START = "msg_install_event_start";
    /**
     * 安装完成时的消息
     */
    public static final String MSG_INSTALL_EVENT_FINISH = "msg_install_event_finish";

    /**
     * 安装时，空间不足的消息
     */
    public static final String MSG_INSTALL_NO_SPACE = "msg_install_no_space";
}
