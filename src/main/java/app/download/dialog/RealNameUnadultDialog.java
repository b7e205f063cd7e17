/*
 * Shows a one-button notice for real-name verification of a minor, with body text supplied by the
 * builder, and reports the outcome through a Listener. The Builder holds the cancelable flag,
 * listener and content. Its show method opens the dialog on the current activity only when one
 * exists and is not finishing. The button reports onDialogConfirm. onDialogCancel comes only from
 * cancelling the dialog itself, by back key or outside touch, and only when the dialog is
 * cancelable.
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
 * 实名认证未成年提示
 */
public class RealNameUnadultDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    private TextView confirmButton, contentView;
    private Listener listener;

    /**
     * 游戏认证提示的答案回调
     */
    public interface Listener {
        void onDialogConfirm();

        void onDialogCancel();
    }

    public RealNameUnadultDialog(Context context, Builder builder) {
        super(context);
        setMaskBackgroundColor(Color.parseColor("#4D000000"));
        // Uses its own layout; only btn_ok and tv_content are looked up from it.
        setContentView(R.layout.dialog_real_name_unadult);

        // The same flag controls both back-key cancelling and outside-touch cancelling.
        setCancelable(Builder.isCancelable(builder));
        setCanceledOnTouchOutside(Builder.isCancelable(builder));
        // 初始化
        listener = Builder.getListener(builder);
        confirmButton = (TextView) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);
        // 点击取消dialog时也执行未认证操作
        setOnCancelListener(this);

        contentView = (TextView) findViewById(R.id.tv_content);
        // Concatenating with an empty string turns a null content into the literal text "null"
        // instead of passing null to setText.
        contentView.setText("" + Builder.getContent(builder));
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onDialogCancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes on any click even without a listener; dismiss does not trigger
        // onCancel, so a confirm click reports only onDialogConfirm.
        this.dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_ok) {
            listener.onDialogConfirm();
        }
    }

    public static class Builder {

        private boolean cancelable;
        private Listener listener;
        private String content;

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static Listener getListener(Builder builder) {
            return builder.listener;
        }

        /**
         * Read once in the constructor, so setting content after show has no effect on the open
         * dialog.
         */
        public static String getContent(Builder builder) {
            return builder.content;
        }

        public static Builder create() {
            return new Builder();
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Nothing is shown, and no listener is called, when the current activity is missing or
         * finishing.
         */
        public void show() {
            Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                new RealNameUnadultDialog(activity, this).show();
            }
        }

        /**
         * Replaces any listener set earlier before showing.
         */
        public void showWithListener(Listener listener) {
            setListener(listener);
            show();
        }
    }

}
