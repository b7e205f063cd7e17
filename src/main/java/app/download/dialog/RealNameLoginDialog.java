/*
 * Shows a two-button prompt about real-name verification at login and reports the user's choice
 * through a Listener. A Builder collects the cancelable flag and the listener. Its show method
 * opens the dialog on the current activity from FrameworkManager, and does nothing when there is
 * no activity or it is finishing. Confirm reports onDialogConfirm, while the cancel button or
 * cancelling the dialog itself reports onDialogCancel.
 */
package app.download.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.impl.R;
import dialog2.BaseDialog;
import app.activity.FrameworkManager;

/**
 * 实名认证的登录提示
 */
public class RealNameLoginDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    private TextView mConfirmBtn, mCancelBtn;
    private Listener listener;

    /**
     * 游戏认证提示的答案回调
     */
    public interface Listener {
        void onDialogConfirm();

        void onDialogCancel();
    }

    public RealNameLoginDialog(Context context, Builder builder) {
        super(context);
        // Draws a semi-transparent black mask behind the dialog.
        setMaskBackgroundColor(Color.parseColor("#4D000000"));
        setContentView(R.layout.dialog_real_name_login);

        // The same flag governs both the back key and touches outside the dialog, so they are
        // either both allowed or both blocked.
        setCancelable(Builder.isCancelable(builder));
        setCanceledOnTouchOutside(Builder.isCancelable(builder));
        // 初始化
        listener = Builder.getListener(builder);
        mConfirmBtn = (TextView) findViewById(R.id.btn_ok);
        mCancelBtn = (TextView) findViewById(R.id.btn_cancel);
        mConfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        // 点击取消dialog时也执行未认证操作
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onDialogCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog even when no listener is set; dismiss does not fire
        // the cancel listener, so a button press reports exactly one callback.
        this.dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_ok) {
            listener.onDialogConfirm();
        } else if (id == R.id.btn_cancel) {
            listener.onDialogCancel();
        }
    }

    public static class Builder {

        private Listener listener;
        private boolean cancelable;

        /**
         * These static accessors let the dialog read the builder's private fields during
         * construction, so changing the builder afterwards does not affect a dialog already shown.
         */
        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static Listener getListener(Builder builder) {
            return builder.listener;
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The activity is looked up at call time, so the dialog attaches to whichever activity the
         * environment reports as current then.
         */
        public void show() {
            Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                new RealNameLoginDialog(activity, this).show();
            }
        }

        /**
         * Any listener set earlier is replaced before showing.
         */
        public void showWithListener(Listener listener) {
            setListener(listener);
            show();
        }
    }

}
