/*
 * Dialog base that uses a no-title theme and requests a translucent status bar. It swallows any
 * failure from show, so a bad window state does not crash the caller.
 */
package ui2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

import cn.brivovia.library.uikit.R;

/**
 * 基础的带透明蒙层的Dialog
 */
public class TranslucentDialog extends Dialog {

    /**
     * 使用无标题栏的Dialog主题
     */
    public TranslucentDialog(final Context context) {
        super(context, R.style.Theme_Dialog_NoTitleBar);
        initTranslucentStyle();
    }

    public TranslucentDialog(Context context, int theme) {
        // This constructor skips initTranslucentStyle, so the status-bar flag is set only by the
        // other two constructors.
        super(context, theme);
    }

    public TranslucentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
        super(context, cancelable, listener);
        initTranslucentStyle();
    }

    /**
     * 初始化样式
     */
    private void initTranslucentStyle() {
        // 设置窗口样式为透明度的样式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // FLAG_TRANSLUCENT_STATUS exists from API 19 onward, hence the version check.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    public void show() {
        try {
            super.show();
        } catch (Throwable t) {
            //这里捕获异常并在内部消化掉，不应该不显示Dialog进而导致整个应用崩掉
        }
    }
}
