package cn.brivovia.library.uikit.generic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import app.dialog2.DialogContentView;
import app.dialog2.OnDialogButtonClickListener;

/**
 * Dialog showing a DialogContentView. Clicks on the content's buttons (and other clickable views
 * with an id and no listener of their own) go to the button click listener with the dialog, which
 * then decides whether to dismiss it.
 */
public class NGDialog extends Dialog {

    public enum Gravity {
        TOP(android.view.Gravity.TOP),
        CENTER(android.view.Gravity.CENTER),
        BOTTOM(android.view.Gravity.BOTTOM);

        final int value;

        Gravity(int value) {
            this.value = value;
        }
    }

    private final Builder<?> builder;

    protected NGDialog(Builder<?> builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(builder.context);
        if (builder.contentView != null) {
            if (builder.backgroundColor != 0) {
                builder.contentView.setBackgroundColor(builder.backgroundColor);
            }
            builder.contentView.setOnKeyListener((v, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && builder.cancelable) {
                    cancel();
                    return true;
                }
                return false;
            });
            View view = builder.contentView.createView(LayoutInflater.from(builder.context), root);
            root.addView(view);
            wireButtons(view);
        }
        setContentView(root);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(builder.gravity.value);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!builder.dimEnabled) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    private void wireButtons(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                wireButtons(group.getChildAt(i));
            }
        }
        boolean button = view instanceof Button || (view.isClickable() && !(view instanceof ViewGroup));
        if (button && view.getId() != View.NO_ID && !view.hasOnClickListeners()) {
            view.setOnClickListener(v -> {
                if (builder.buttonClickListener != null) {
                    builder.buttonClickListener.onDialogButtonClick(NGDialog.this, v);
                } else {
                    dismiss();
                }
            });
        }
    }

    /**
     * Collects the dialog's settings; create() makes the dialog.
     */
    public static class Builder<D extends NGDialog> {
        final Context context;
        DialogContentView contentView;
        boolean cancelable = true;
        boolean canceledOnTouchOutside = true;
        boolean dimEnabled = true;
        int backgroundColor;
        Gravity gravity = Gravity.CENTER;
        OnDialogButtonClickListener buttonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder<D> setContentView(DialogContentView contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder<D> setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder<D> setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** Background colour resource of the content. */
        public Builder<D> setBackgroundColor(int colorRes) {
            this.backgroundColor = colorRes;
            return this;
        }

        public Builder<D> setDimEnabled(boolean dimEnabled) {
            this.dimEnabled = dimEnabled;
            return this;
        }

        public Builder<D> setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder<D> setOnButtonClickListener(OnDialogButtonClickListener listener) {
            this.buttonClickListener = listener;
            return this;
        }

        @SuppressWarnings("unchecked")
        public D create() {
            return (D) new NGDialog(this);
        }
    }
}
