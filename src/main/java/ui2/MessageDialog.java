/*
 * Two-button message dialog built on the translucent dialog base. The constructor resolves an
 * Activity context, inflates the layout and binds the message, cancel and confirm views. Both
 * buttons route to one onClick, which dismisses the dialog first and then notifies the
 * ButtonListener. Null or empty strings leave the layout's own texts in place, both at
 * construction and in the setters.
 */
package ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.activity.FrameworkManager;

import cn.brivovia.library.uikit.R;

public class MessageDialog extends TranslucentDialog implements View.OnClickListener {

    private Button cancelButton;
    private TextView messageView;
    private Button confirmButton;
    private View divider;
    private ButtonListener listener;


    public MessageDialog(Context context) {
        // Passes nulls, so the layout's default texts remain until the setters are called.
        this(context, null, null, null);
    }

    public MessageDialog(Context context, String message, String cancel, String confirm) {
        super(resolveActivity(context));
        initViews(message, cancel, confirm);
    }

    /**
     * Activity作为Context
     */
    private static Context resolveActivity(Context target) {
        // A non-Activity context is replaced with the framework's current Activity, because a
        // dialog window needs an Activity context.
        if (target instanceof Activity) {
            return target;
        }
        return FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
    }

    private void initViews(String message, String cancel, String confirm) {
        // Uses black with alpha 0x99, about 60% opaque, as the window background behind the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
        setContentView(R.layout.dialog_custom);
        messageView = (TextView) findViewById(R.id.tvMsg);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        cancelButton = (Button) findViewById(R.id.btn_messagebox1);
        cancelButton.setOnClickListener(this);
        cancelButton.setTag(this);
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        }

        confirmButton = (Button) findViewById(R.id.btn_messagebox2);
        confirmButton.setOnClickListener(this);
        confirmButton.setTag(this);
        if (!TextUtils.isEmpty(confirm)) {
            confirmButton.setText(confirm);
        }

        divider = findViewById(R.id.v_divider);
    }

    public void setCancelText(String cancel) {
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
        }
    }

    public void setConfirmText(String confirm) {
        if (!TextUtils.isEmpty(confirm)) {
            confirmButton.setText(confirm);
        }
    }

    public void setConfirmVisible(boolean visible) {
        // This method only hides the views; passing true does not bring back a confirm button or
        // divider that was already hidden.
        if (!visible) {
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener is told; when no listener is set, the click
        // is not reported.
        if (cancelButton == v) {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        } else if (confirmButton == v) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * Tells the caller which button closed the dialog; both calls come after dismiss.
     */
    public interface ButtonListener {
        void onCancel();

        void onConfirm();
    }
}
