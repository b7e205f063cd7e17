/*
 * A modal confirmation dialog with an optional title, message and up to two buttons, built through
 * the nested LoadCallback builder: newBuilder creates the builder, its setters store texts and
 * listeners, and build passes them to the private constructor. Nothing is inflated until the
 * dialog is first created. onCreate sets the layout and calls bindViews, which shows or hides each
 * view depending on whether its text is empty and wires the button listeners. onStart then sizes
 * the window to a fraction of the screen width.
 */
package com.r2.diablo.sdk.passport.account_container.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.r2.diablo.sdk.passport.account_container.R;

public class AliUserDialog extends Dialog {

    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    private final PositiveClickListener positiveListener;
    private final NegativeClickListener negativeListener;


    public static LoadCallback newBuilder(Context context) {
        return new LoadCallback(context);
    }

    public static void styleTextViews(TextView... views) {
    }

    private AliUserDialog(Context context, String title, String message,
                          String positiveText,
                          String negativeText,
                          PositiveClickListener positiveListener,
                          NegativeClickListener negativeListener) {

        // Applies the passport dialog theme. All content fields are final, so changing any text
        // means building a new dialog.
        super(context, R.style.PassportDialogTheme);
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    /**
     * Called only from onCreate after setContentView, since every lookup depends on the ids of the
     * inflated layout.
     */
    private void bindViews() {
        final Button confirm = (Button) findViewById(R.id.aliuser_dialog_confirm);
        final Button cancel = (Button) findViewById(R.id.aliuser_dialog_cancel);
        final TextView titleV = (TextView) findViewById(R.id.aliuser_dialog_title);
        final TextView messageV = (TextView) findViewById(R.id.aliuser_dialog_message);
        final View split = findViewById(R.id.aliuser_dialog_split);

        if (!TextUtils.isEmpty(title)) {
            titleV.setText(title);
            titleV.setVisibility(View.VISIBLE);
            try {
                // Fill-and-stroke with a 0.7 stroke width thickens the title glyphs without
                // switching to a bold font. Any failure is printed and the plain title is kept.
                titleV.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                titleV.getPaint().setStrokeWidth(0.7f);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            titleV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message)) {
            messageV.setText(message);
            messageV.setVisibility(View.VISIBLE);
        } else {
            messageV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            confirm.setText(positiveText);
            confirm.setVisibility(View.VISIBLE);
        } else {
            confirm.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            cancel.setText(negativeText);
            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }

        //positive
        if (positiveListener != null) {
            // A listener is attached even when its button is hidden because the text is empty.
            // Without a listener a click does nothing here, and nothing in this class dismisses
            // the dialog; listeners receive the clicked view and must dismiss it themselves.
            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    positiveListener.onClick(v);
                }
            });
        }
        //negative
        if (negativeListener != null) {
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    negativeListener.onClick(v);
                }
            });
        }

        // The divider between the buttons appears only when both button texts are non-empty. With
        // one or no buttons it is hidden.
        if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(negativeText)) {
            split.setVisibility(View.VISIBLE);
        } else {
            split.setVisibility(View.GONE);
        }


        styleTextViews(confirm, cancel, titleV, messageV);
    }

    /**
     * Shows the dialog and returns it, so a caller can chain build().showDialog() and keep the
     * reference for a later dismiss.
     */
    public AliUserDialog showDialog() {
        show();
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passprot_aliuser_dialog_layout);
        // Touches outside the window do not cancel the dialog, so the user has to pick a button or
        // use back.
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Width is 73% of the display width; for example, 1080 px gives (int)(1080 * 0.73) =
            // 788 px, and the height wraps the content. Any error here is swallowed and the
            // theme's default size stays.
            getWindow().setLayout(
                    (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.73), ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Throwable e) {
        }
    }


    public interface PositiveClickListener {
        void onClick(View v);
    }

    public interface NegativeClickListener {
        void onClick(View v);
    }

    /**
     * Acts as the builder. Every field starts null, so anything not set leaves its view hidden.
     * Setters return this for chaining, and each build call makes a new dialog with the current
     * values.
     */
    public static class LoadCallback {


        private String title = null;
        private String message = null;
        private String positiveText = null;
        private String negativeText = null;
        private PositiveClickListener positiveListener = null;
        private NegativeClickListener negativeListener = null;

        private Context context;

        private LoadCallback(Context context) {
            this.context = context;
        }

        public AliUserDialog build() {
            return new AliUserDialog(context, title, message, positiveText, negativeText,
                    positiveListener, negativeListener);
        }

        public LoadCallback setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Null or empty text hides the cancel button even when a listener is given;
         * setPositiveButton behaves the same for the confirm button.
         */
        public LoadCallback setNegativeButton(String text, NegativeClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public LoadCallback setPositiveButton(String text, PositiveClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }


        public LoadCallback setTitle(String title) {
            this.title = title;
            return this;
        }


    }
}
