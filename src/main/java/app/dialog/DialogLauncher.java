/*
 * Declares how to open a native dialog: the caller puts options in a Bundle under the string keys
 * defined here and passes an ExitListener to get the result when it closes.
 */
package app.dialog;

import android.os.Bundle;

/**
 * 打开原生弹窗的接口
 */
public interface DialogLauncher {
    /**
     * @param params   请求的配置参数
     * @param callback 弹窗关闭时的回调
     */
    void show(Bundle params, ExitListener callback);

    /**
     * Has no doc comment of its own, and its value differs from CLOSE_BY_BACK_KEY, so the two are
     * separate Bundle entries.
     */
    String CANCELABLE = "cancelable";

    /**
     * 是否可以通过点击弹窗外或者back键关闭
     */
    String CLOSE_BY_BACK_KEY = "close_by_back_key";

    /**
     * 弹窗关闭时返回的数据
     */
    String EXIT_PARAMS = "exit_params";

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
}
