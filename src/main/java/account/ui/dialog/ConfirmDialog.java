/*
 * Builds and shows a two-button confirmation dialog, with an optional title and optional HTML
 * content. A Builder collects the text, colours, backgrounds, layout and listener. The private
 * constructor reads them back through the Builder's static getters and applies them to the
 * inflated views. Button clicks and system cancels all funnel into one ButtonListener, so callers
 * handle confirm and cancel in one place.
 */
package account.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;

import cn.brivovia.accountsdk.R;

/**
 * 简单的确认弹窗通用组件
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Fixed at construction from the builder. It may be null, in which case buttons and cancels
     * only close the dialog.
     */
    private final ButtonListener listener;

    public interface ButtonListener {
        void onDialogConfirm();

        void onDialogCancel();
    }

    /**
     * Runs when the dialog is cancelled by the back key or a touch outside, which only happens if
     * the builder set cancelable. It reports the same callback as the cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onDialogCancel();
        }
    }

    /**
     * Dismisses before notifying, so the listener sees a closed dialog. Because dismiss does not
     * trigger the cancel listener, pressing the cancel button reports onDialogCancel exactly once,
     * not twice.
     */
    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            final int vid = v.getId();
            if (vid == R.id.btn_ok) {
                listener.onDialogConfirm();
            } else if (vid == R.id.btn_cancel) {
                listener.onDialogCancel();
            }
        }
    }

    private ConfirmDialog(Context context, Builder builder) {
        super(context);
        // A zero layout id means none was set, so the bundled layout is used. A custom layout
        // still needs the four view ids looked up below.
        if (Builder.getLayoutRes(builder) > 0) {
            setContentView(Builder.getLayoutRes(builder));
        } else {
            setContentView(R.layout.account_confirm_dialog_layout);
        }
        // One flag drives both back-key cancelling and touch-outside cancelling. The builder's
        // canceledOnTouchOutside flag instead only controls the cancel button further down.
        setCancelable(Builder.isCancelable(builder));
        setCanceledOnTouchOutside(Builder.isCancelable(builder));
        // Clears the window's default background so only the layout's own drawing shows around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listener = Builder.getListener(builder);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        TextView btnConfirm = (TextView) findViewById(R.id.btn_ok);

        // A null or empty title hides the title view entirely rather than leaving a blank row.
        if (TextUtils.isEmpty(Builder.getTitle(builder))) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(Builder.getTitle(builder));
        }

        // Content goes through Html.fromHtml on its string form, so tags are rendered but any
        // spans on the original CharSequence are dropped. If the content is null, the layout's
        // default text and gravity stay.
        if (Builder.getContent(builder) != null) {
            tvContent.setText(Html.fromHtml(Builder.getContent(builder).toString()));
            tvContent.setGravity(Builder.getGravity(builder));
        }

        // All confirm-button styling is skipped unless confirm text is given. Without it, the
        // bold, background and colour settings have no effect.
        if (!TextUtils.isEmpty(Builder.getConfirmText(builder))) {
            if (Builder.isBoldConfirm(builder)) {
                btnConfirm.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (Builder.getConfirmBgRes(builder) > 0) {
                btnConfirm.setBackgroundResource(Builder.getConfirmBgRes(builder));
            }
            // Zero means no colour was set. A non-zero value is treated as a colour resource id
            // and resolved, not used as a raw ARGB value.
            if (Builder.getConfirmTextColor(builder) > 0) {
                btnConfirm.setTextColor(getContext().getResources().getColor(Builder.getConfirmTextColor(builder)));
            }
            btnConfirm.setText(Builder.getConfirmText(builder));
        }

        if (!TextUtils.isEmpty(Builder.getCancelText(builder))) {
            if (Builder.getCancelBgRes(builder) > 0) {
                btnCancel.setBackgroundResource(Builder.getCancelBgRes(builder));
            }
            if (Builder.getCancelTextColor(builder) > 0) {
                btnCancel.setTextColor(getContext().getResources().getColor(Builder.getCancelTextColor(builder)));
            }
            btnCancel.setText(Builder.getCancelText(builder));
        }

        // Setting true hides the cancel button and leaves it without a click handler. The dialog
        // is then closed only by confirm or, if cancelable, by a system cancel.
        if (Builder.isCanceledOnTouchOutside(builder)) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(this);
        }

        btnConfirm.setOnClickListener(this);
        setOnCancelListener(this);
    }

    /**
     * 配置构建器
     * <p/>
     */
    public static class Builder {

        private ButtonListener listener;

        private CharSequence title;

        private CharSequence content;

        /**
         * Used only when content is set, and applied to the content view.
         */
        private int gravity = Gravity.LEFT;

        /**
         * 确认按钮
         */
        private CharSequence confirmText;

        private boolean boldConfirm = false;

        /**
         * Defaults to false, so the back key and outside touches do nothing unless enabled.
         */
        private boolean cancelable;

        /**
         * 自定义layout资源
         */
        private int layoutRes = 0;

        /**
         * 自定义确定按钮图片资源
         */
        @DrawableRes
        private int confirmBgRes = 0;

        @ColorRes
        private int confirmTextColor = 0;

        /**
         * 取消按钮
         */
        @ColorRes
        private int cancelTextColor = 0;

        @DrawableRes
        private int cancelBgRes = 0;

        private String cancelText;

        /**
         * 是否隐藏取消按钮
         */
        private boolean canceledOnTouchOutside;

        /**
         * The static getters let the dialog constructor read the builder's private state.
         */
        public static int getLayoutRes(Builder builder) {
            return builder.layoutRes;
        }

        public static boolean isCancelable(Builder builder) {
            return builder.cancelable;
        }

        public static String getCancelText(Builder builder) {
            return builder.cancelText;
        }

        public static int getCancelBgRes(Builder builder) {
            return builder.cancelBgRes;
        }

        public static int getCancelTextColor(Builder builder) {
            return builder.cancelTextColor;
        }

        public static boolean isCanceledOnTouchOutside(Builder builder) {
            return builder.canceledOnTouchOutside;
        }

        public static ButtonListener getListener(Builder builder) {
            return builder.listener;
        }

        public static CharSequence getTitle(Builder builder) {
            return builder.title;
        }

        public static CharSequence getContent(Builder builder) {
            return builder.content;
        }

        public static int getGravity(Builder builder) {
            return builder.gravity;
        }

        public static CharSequence getConfirmText(Builder builder) {
            return builder.confirmText;
        }

        public static boolean isBoldConfirm(Builder builder) {
            return builder.boldConfirm;
        }

        public static int getConfirmBgRes(Builder builder) {
            return builder.confirmBgRes;
        }

        public static int getConfirmTextColor(Builder builder) {
            return builder.confirmTextColor;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setLayoutRes(@LayoutRes int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setListener(ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Returns null without creating anything when the context is null. Otherwise it builds and
         * shows the dialog, then returns it so the caller can dismiss it later.
         */
        public ConfirmDialog show(Context context) {
            if (context != null) {
                ConfirmDialog dialog = new ConfirmDialog(context, this);
                dialog.show();
                return dialog;
            } else {
                return null;
            }
        }

        public ConfirmDialog showWithListener(Context context,
                                              ConfirmDialog.ButtonListener listener) {
            setListener(listener);
            return show(context);
        }

        /**
         * Like show, but returns the dialog unshown, or null for a null context.
         */
        public ConfirmDialog create(Context context) {
            if (context != null) {
                return new ConfirmDialog(context, this);
            } else {
                return null;
            }
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelBgRes(@DrawableRes int cancelBgRes) {
            this.cancelBgRes = cancelBgRes;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelTextColor(@ColorRes int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setConfirmBgRes(@DrawableRes int confirmBgRes) {
            this.confirmBgRes = confirmBgRes;
            return this;
        }

        public Builder setConfirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setBoldConfirm(boolean boldConfirm) {
            this.boldConfirm = boldConfirm;
            return this;
        }

        public Builder setConfirmTextColor(@ColorRes int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }
    }
}
