/*
 * Shows a card with an optional image, an optional description and a confirm button, configured
 * through the nested DialogBuilder and reported through DialogActionListener. The builder collects
 * settings, then showDialog builds the dialog on the framework's current activity. The constructor
 * reads the builder through its static getters, hides each empty element and wires one click
 * handler. A click on the card, the button or the close icon dismisses the dialog, then calls the
 * listener method matching the view's id.
 */
package dialog2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activity.FrameworkManager;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.imageload.ImageLoadView;

/**
 * 包含图片的对话框
 * 示例：
 * .showWithListener(new ImageDialog.DialogActionListener() {
 * @Override public void onDialogClose() {
 * }
 * @Override public void onDialogConfirm() {
 * }
 * @Override public void onDialogConfirmBtnClick() {
 * }
 * })
 */
public class ImageDialog extends BaseDialog implements View.OnClickListener {

    private final DialogActionListener listener;
    private View closeView;
    private ImageLoadView previewImage;
    private TextView descView;
    private Button confirmButton;
    private View cardContent;


    public ImageDialog(Context context, DialogBuilder builder) {
        super(context);
        setContentView(R.layout.dialog_layout_one_image);
        // One builder flag drives both back-key cancel and cancel-on-touch-outside. It defaults to
        // false, so neither back nor an outside touch closes a dialog from a default builder.
        setCancelable(DialogBuilder.isCancelable(builder));
        setCanceledOnTouchOutside(DialogBuilder.isCancelable(builder));
        // Translucent black mask, which BaseDialog fades in on show.
        setMaskBackgroundColor(Color.parseColor("#4D000000"));
        listener = DialogBuilder.getListener(builder);
        // The layout was added to the BaseDialog container, so the window-wide findViewById finds
        // these views.
        closeView = findViewById(R.id.img_close);
        previewImage = (ImageLoadView) findViewById(R.id.img_preview);
        descView = (TextView) findViewById(R.id.tv_desc);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cardContent = findViewById(R.id.card_content);
        if (!TextUtils.isEmpty(DialogBuilder.getDesc(builder))) {
            descView.setText(DialogBuilder.getDesc(builder));
        } else {
            descView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(DialogBuilder.getConfirmText(builder))) {
            confirmButton.setText(DialogBuilder.getConfirmText(builder));
        } else {
            // A null or empty confirm text falls back to the default string resource instead of
            // leaving the button blank.
            confirmButton.setText(getContext().getString(R.string.dialog_confirm_string));
        }
        if (!TextUtils.isEmpty(DialogBuilder.getImageUrl(builder))) {
            ImageUtils.loadImageIntoViewWithDefaults(previewImage, DialogBuilder.getImageUrl(builder));
        } else {
            previewImage.setVisibility(View.GONE);
        }
        confirmButton.setOnClickListener(this);
        cardContent.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissal happens for every click, before and regardless of the listener. With a null
        // listener a click only closes the dialog.
        dismiss();
        if (listener != null) {
            if (id == R.id.card_content) {
                listener.onDialogConfirm();
            } else if (id == R.id.btn_confirm) {
                listener.onDialogConfirmBtnClick();
            } else if (id == R.id.img_close) {
                listener.onDialogClose();
            }
        }
    }

    public interface DialogActionListener {
        void onDialogConfirm();

        void onDialogConfirmBtnClick();

        void onDialogClose();
    }

    public static class DialogBuilder {
        private String imageUrl;
        private CharSequence desc;
        private String confirmText;
        private DialogActionListener listener;
        private boolean cancelable;

        /**
         * The static getters read a builder's fields for the constructor. Passing a null builder
         * throws NullPointerException.
         */
        public static boolean isCancelable(DialogBuilder builder) {
            return builder.cancelable;
        }

        public static DialogActionListener getListener(DialogBuilder builder) {
            return builder.listener;
        }

        public static CharSequence getDesc(DialogBuilder builder) {
            return builder.desc;
        }

        public static String getConfirmText(DialogBuilder builder) {
            return builder.confirmText;
        }

        public static String getImageUrl(DialogBuilder builder) {
            return builder.imageUrl;
        }


        public static DialogBuilder create() {
            return new DialogBuilder();
        }


        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DialogBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public DialogBuilder setListener(DialogActionListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogBuilder setDesc(CharSequence desc) {
            this.desc = desc;
            return this;
        }


        public void showDialog() {
            FrameworkManager frameworkManager = FrameworkManager.getInstance();
            Activity currentActivity = frameworkManager.getEnvironment().getCurrentActivity();
            // With no current activity, or one that is finishing, nothing is shown and no error is
            // raised. Each successful call creates a new dialog.
            if (currentActivity != null && !currentActivity.isFinishing()) {
                ImageDialog imageDialog = new ImageDialog(currentActivity, this);
                imageDialog.show();
            }
        }

        public void showWithListener(DialogActionListener listener) {
            // Replaces any listener set earlier on this builder before showing.
            setListener(listener);
            showDialog();
        }

    }
}
