/*
 * Modal message dialog with a title, a message, confirm, cancel and close buttons, and an optional
 * checkbox row. The constructor inflates the layout and wires one shared ButtonClickListener to
 * all three buttons, which routes each click by view identity. showDialog sets the cancel button's
 * and checkbox row's visibility before showing. Confirm and cancel report the checkbox state to
 * the listener given through setListener and then dismiss, while close only cancels the dialog
 * without notifying.
 */
package app.ui.messagebox;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.legacy.R;

import dialog.DialogActions;
import log.Logger2;
import ui2.TranslucentDialog;

/**
 * 简单的消息对话框
 */
public class MessageBoxDialog extends TranslucentDialog {
    /**
     * Stays null until setListener is called; confirm and cancel then skip the callback but still
     * dismiss.
     */
    private DialogActions.DialogButtonListener listener = null;
    private Button closeButton;
    private Button confirmButton;
    private Button cancelButton;
    private TextView messageView;
    private TextView titleView;
    private LinearLayout checkboxWrapper;
    private CheckBox checkbox;

    public MessageBoxDialog(Context ctx) {
        // Passing nulls leaves the title and button texts from the layout unchanged.
        this(ctx, null, null, null);
    }

    private DialogActions.DialogButtonListener getListener() {
        return listener;
    }

    private MessageBoxDialog(Context ctx, String title, String confirmText, String cancelText) {
        super(ctx);
        // Gives the window a translucent black background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));


        setContentView(R.layout.message_box2);

        checkbox = (CheckBox) findViewById(R.id.checkbox);
        titleView = (TextView) findViewById(R.id.tvTitle);
        if (title != null) {
            titleView.setText(title);
        }
        ButtonClickListener btnl = new ButtonClickListener();

        confirmButton = (Button) findViewById(R.id.btn_messagebox1);
        confirmButton.setOnClickListener(btnl);
        // Each of the confirm and cancel buttons carries this dialog as its tag; the close button
        // gets no tag.
        confirmButton.setTag(this);
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }

        cancelButton = (Button) findViewById(R.id.btn_messagebox2);
        cancelButton.setOnClickListener(btnl);
        cancelButton.setTag(this);
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }

        messageView = (TextView) findViewById(R.id.tvMsg);

        checkboxWrapper = (LinearLayout) findViewById(R.id.checkboxwrapper);

        closeButton = (Button) findViewById(R.id.ivIconClose);
        closeButton.setOnClickListener(btnl);
    }

    private void confirm() {
        DialogActions.DialogButtonListener listener = getListener();
        if (listener != null) {
            // Reports checked only while the checkbox view and its wrapper are VISIBLE; otherwise
            // false is passed even if it is ticked.
            listener.onConfirmClick(isCheckboxVisible() && isChecked());
        }
        // Dismissal follows the callback, so the listener runs while the dialog is still showing
        // and can still read its views.
        dismissIfShowing();
    }

    private void cancelAndNotify() {
        DialogActions.DialogButtonListener listener = getListener();
        if (listener != null) {
            // Applies the same checkbox rule as confirm: false unless the checkbox and its wrapper
            // are both visible.
            listener.onCancelClick(isCheckboxVisible() && isChecked());
        }
        dismissIfShowing();
    }

    /**
     * Goes through Dialog.cancel(), not cancelAndNotify(), so the button listener is not notified.
     */
    private void close() {
        cancel();
    }

    public void setListener(DialogActions.DialogButtonListener listener) {
        this.listener = listener;
    }

    public void setTitleTag(Object tagTitle) {
        titleView.setTag(tagTitle);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Returns false and changes nothing if the dialog is already showing. Otherwise it sets
     * visibility and returns true, even when show() throws, because that exception is only logged.
     */
    public boolean showDialog(boolean showCancelButton, boolean useCheckbox) {
        if (!isShowing()) {
            if (showCancelButton) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            if (useCheckbox) {
                // Only the wrapper is toggled here; the checkbox keeps its own visibility, and
                // isCheckboxVisible needs both to be VISIBLE.
                checkboxWrapper.setVisibility(View.VISIBLE);
            } else {
                checkboxWrapper.setVisibility(View.GONE);
            }
            try {
                show();
            } catch (Exception e) {
                Logger2.error(e);
            }
            return true;
        }
        return false;
    }

    /**
     * Reports whether a dismissal actually happened, so calling it on a hidden dialog is a no-op
     * that returns false.
     */
    public boolean dismissIfShowing() {
        if (isShowing()) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    public Object getCheckboxTag() {
        return checkbox.getTag();
    }

    public Object getMessageTag() {
        return messageView.getTag();
    }

    public Object getTitleTag() {
        return titleView.getTag();
    }

    public boolean isCheckboxVisible() {
        // INVISIBLE or GONE on either view yields false.
        return (checkbox.getVisibility() == View.VISIBLE
                && checkboxWrapper.getVisibility() == View.VISIBLE);
    }

    public boolean isChecked() {
        return checkbox.isChecked();
    }

    public void setConfirmText(String value) {
        confirmButton.setText(value);
    }

    public void setCancelText(String value) {
        cancelButton.setText(value);
    }

    public void setChecked(boolean checked) {
        checkbox.setChecked(checked);
    }

    public void setCheckboxTag(Object tag) {
        checkbox.setTag(tag);
    }

    public void setCheckboxText(String value) {
        checkbox.setText(value);
    }

    public void setCheckboxWrapperVisible(boolean checked) {
        checkboxWrapper.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    public void setMessageTag(Object messageTag) {
        messageView.setTag(messageTag);
    }

    public void setMessage(String value) {
        messageView.setText(value);
    }

    public void setMessageColorSpan(String value, int start, int color) {
        // Colors from start to the end of the text, for example value "Total 12" with start 6
        // colors only "12"; a start outside 0..length makes setSpan throw
        // IndexOutOfBoundsException.
        SpannableStringBuilder colored = new SpannableStringBuilder(value);
        colored.setSpan(new ForegroundColorSpan(color), start, colored.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(colored);
    }

    public void setCheckboxRowVisible(boolean checked) {
        // Same effect as setCheckboxWrapperVisible.
        setCheckboxWrapperVisible(checked);
    }

    public final class ButtonClickListener implements View.OnClickListener {
        /**
         * The private constructor means only the enclosing dialog creates this listener.
         */
        private ButtonClickListener() {}

        @Override
        public void onClick(View v) {
            // Compares by reference, so clicks from any view other than the three wired buttons
            // are ignored.
            if (confirmButton == v) {
                confirm();
            } else if (cancelButton == v) {
                cancelAndNotify();
            } else if (closeButton == v) {
                close();
            }
        }
    }
}
