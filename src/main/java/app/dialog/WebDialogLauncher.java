/*
 * Declares how to open an H5 page in a dialog: the caller passes the URL, a Bundle of options
 * keyed by these constants, and an ExitListener for the result on close. The underscore-prefixed
 * keys exist only here. The display keys use the same string values as DialogLauncher's, so one
 * set of display entries reads the same under either interface.
 */
package app.dialog;

import android.os.Bundle;

/**
 * 打开H5弹窗的接口
 */
public interface WebDialogLauncher {

    /**
     * @param url            H5的网址
     * @param configBundle   web弹窗的配置参数
     * @param metaExitParams 弹窗关闭时的回调
     */
    void open(String url, Bundle configBundle, ExitListener metaExitParams);

    String URL = "_url";

    String METHOD = "_method";

    String METHOD_POST_LOAD = "_method_post_load";

    String POST_LOAD_DATA = "_post_load_data";
    /**
     * 是否可以通过点击弹窗外或者back键关闭
     */
    String CLOSE_BY_BACK_KEY = "close_by_back_key";
    String CANCELABLE = "cancelable";

    /**
     * 弹窗关闭时返回的数据
     */
    String EXIT_PARAMS = "exit_params";

    /**
     * 是否透传登录参数
     */
    String NEED_LOGIN_STATE_PARAMS = "_need_login_state_params";
    /**
     * 弹窗的标题
     */
    String VIEW_TITLE = "view_title";

    /**
     * 是否显示顶部toolbar
     */
    String SHOW_TOP_BAR = "show_top_bar";

    /**
     * 弹窗结束时的动作
     */
    String FINISH_ACTION = "finish_action";

    /**
     * 背景透明
     */
    String BG_TRANSPARENT = "bg_transparent";

}
