/*
 * Builds a dimmed, full-window dialog around a MessageDialogView and closes it when a down touch
 * lands outside the card. The constructor inflates the view at once, so the Builder's setters edit
 * the same dialog and view instance that create later returns. The dialog keeps two kinds of
 * cancel state: the overridden setCancelable and setOnCancelListener only store a flag and a
 * listener that onTouchEvent reads, while the Safe variants pass through to the platform Dialog.
 * Button listeners set through the Builder run their callback first and then dismiss the dialog.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ui2.TranslucentDialog;

public class MessageDialog extends TranslucentDialog {
    public static final int CHECKED = 1;
    public static final int UNCHECKED = 0;
    /**
     * Defaults to true in the constructor; it is written only by the overridden setCancelable and
     * read only by shouldDismissOnTouch.
     */
    private boolean cancelable;
    private MessageDialogView contentView;
    /**
     * Invoked by onTouchEvent before dismissal; it is stored by the overridden setOnCancelListener
     * and is not handed to the platform Dialog.
     */
    private DialogInterface.OnCancelListener cancelListener;

    public MessageDialog(Context context) {
        super(context);
        this.cancelable = true;
        // Inflating here means getContentView returns a ready view right after construction, which
        // the Builder relies on when it grabs the view in its own constructor.
        initView(context);
    }

    private void initView(Context context) {
        getWindow().setBackgroundDrawable(new ColorDrawable(-1728053248));
        this.contentView = new MessageDialogView();
        setContentView(this.contentView.inflateView(context), new RelativeLayout.LayoutParams(-1, -1));
    }

    /**
     * Counts a touch as outside when it lies beyond the dialog view's bounds widened by the window
     * touch slop on any side. For example, with slop 8 and left 100, x = 93 still counts as
     * inside, while x = 91 is outside because 91 < 92.
     */
    private boolean isOutsideTouch(Context context, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();
        int scaledWindowTouchSlop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View dialogView = this.contentView.getDialogView();
        int top = dialogView.getTop();
        int bottom = dialogView.getBottom();
        int right = dialogView.getRight();
        int left = dialogView.getLeft();
        // Negative coordinates further out than the slop also count as outside, whatever the view
        // bounds are.
        return x < (-scaledWindowTouchSlop) || y < (-scaledWindowTouchSlop) || x > right + scaledWindowTouchSlop || x < left - scaledWindowTouchSlop || y > bottom + scaledWindowTouchSlop || y < top - scaledWindowTouchSlop;
    }

    public MessageDialogView getContentView() {
        return this.contentView;
    }

    /**
     * Reaches Dialog.setCancelable directly, which the override below never does.
     */
    public void setCancelableSafe(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * Reaches the platform Dialog listener directly, which the override below never does.
     */
    public void setCancelListenerSafe(DialogInterface.OnCancelListener onCancelListener) {
        super.setOnCancelListener(onCancelListener);
    }

    /**
     * All three must hold: cancelable flag set, a down action, and an outside position; moves and
     * ups never trigger dismissal here.
     */
    public boolean shouldDismissOnTouch(Context context, MotionEvent motionEvent) {
        return this.cancelable && motionEvent.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(context, motionEvent) && this.contentView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (shouldDismissOnTouch(getContext(), motionEvent)) {
            // Only the listener stored by the override fires on this path, and it runs before
            // dismiss is called; a listener set through setCancelListenerSafe is not invoked by
            // dismiss.
            DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
            if (onCancelListener != null) {
                onCancelListener.onCancel(this);
            }
            // Failures from dismiss are swallowed, and the event is still reported as consumed by
            // returning true.
            try {
                dismiss();
            } catch (Exception ignored) {
            }
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }

    @Override
    public void show() {
        getWindow().setSoftInputMode(16);
        super.show();
    }

    /**
     * Creates its dialog eagerly, so every setter edits that single instance and repeated create
     * calls return the same dialog.
     */
    public static class Builder {
        private MessageDialog dialog;
        private MessageDialogView contentView;
        private Context context;
        private int flags = 0;

        public Builder(Context context) {
            this.context = context;
            this.dialog = new MessageDialog(context);
            this.contentView = this.dialog.getContentView();
        }

        /**
         * Static accessor the click listeners below use to reach the builder's dialog.
         */
        public static MessageDialog getDialog(Builder builder) {
            return builder.dialog;
        }

        /**
         * Returns the dialog made in the constructor; the fresh-dialog branch runs only if that
         * field is null, and such a dialog carries none of the builder's settings.
         */
        public MessageDialog create() {
            MessageDialog messageDialog = this.dialog;
            if (messageDialog != null) {
                return messageDialog;
            }
            return new MessageDialog(this.context);
        }

        public Builder enableContentLinks() {
            this.contentView.enableContentLinks();
            return this;
        }

        /**
         * Goes to the overridden setCancelable, so it only controls outside-touch dismissal in
         * onTouchEvent.
         */
        public Builder setCancelable5(boolean cancelable) {
            this.dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Goes to the platform Dialog.setCancelable through setCancelableSafe and leaves the
         * outside-touch flag untouched.
         */
        public Builder setTouchOutsideCancelable(boolean cancelable) {
            this.dialog.setCancelableSafe(cancelable);
            return this;
        }

        /**
         * Uses the platform setting, which is separate from the cancelable flag that onTouchEvent
         * checks.
         */
        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder setCheckBoxVisible(boolean visible) {
            this.contentView.setCheckBoxVisible(visible);
            return this;
        }

        /**
         * The close icon gets a listener that only dismisses; no cancel callback runs.
         */
        public Builder setCloseButtonVisible(boolean visible) {
            this.contentView.setCloseButton(visible, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialog.Builder.getDialog(MessageDialog.Builder.this).dismiss();
                }
            });
            return this;
        }

        /**
         * The callback runs before dismiss and is called without a null check, so a null
         * cancelCallback throws when the icon is clicked.
         */
        public Builder setCloseButton(boolean visible, final CancelCallback cancelCallback) {
            this.contentView.setCloseButton(visible, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelCallback.onCancel();
                    MessageDialog.Builder.getDialog(MessageDialog.Builder.this).dismiss();
                }
            });
            return this;
        }

        public Builder setContentText(CharSequence charSequence) {
            this.contentView.setContentText(charSequence);
            return this;
        }

        public Builder setLeftButtonDismiss() {
            this.contentView.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialog.Builder.getDialog(MessageDialog.Builder.this).dismiss();
                }
            });
            return this;
        }

        /**
         * Same order as setCloseButton, callback first and then dismiss, and the callback must be
         * non-null.
         */
        public Builder setLeftButtonListener(final CancelCallback cancelCallback) {
            this.contentView.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelCallback.onCancel();
                    MessageDialog.Builder.getDialog(MessageDialog.Builder.this).dismiss();
                }
            });
            return this;
        }

        /**
         * Passing null hides the left button, because setLeftButtonText sets the button to GONE
         * for empty text.
         */
        public Builder clearLeftButtonText(boolean visible) {
            this.contentView.setLeftButtonText(null);
            return this;
        }

        public Builder setLeftButtonText(CharSequence charSequence) {
            this.contentView.setLeftButtonText(charSequence);
            return this;
        }

        /**
         * Sets the platform listener, which fires on Dialog.cancel, not the field that
         * onTouchEvent invokes.
         */
        public Builder setOnCancelListener2(DialogInterface.OnCancelListener onCancelListener) {
            this.dialog.setCancelListenerSafe(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.dialog.setOnDismissListener(onDismissListener);
            return this;
        }

        /**
         * Unlike the close and left-button callbacks, a null confirmCallback is allowed here; the
         * dialog is dismissed either way.
         */
        public Builder setRightButtonConfirm(final ConfirmCallback confirmCallback) {
            this.contentView.setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConfirmCallback callback = confirmCallback;
                    if (callback != null) {
                        callback.onConfirm();
                    }
                    MessageDialog.Builder.getDialog(MessageDialog.Builder.this).dismiss();
                }
            });
            return this;
        }

        public Builder setRightButtonEnabled(boolean enabled) {
            this.contentView.setRightButtonEnabled(enabled);
            return this;
        }

        public Builder setRightButtonVisible(boolean visible) {
            this.contentView.setRightButtonVisible(visible);
            return this;
        }

        public Builder setRightButtonText(CharSequence charSequence) {
            this.contentView.setRightButtonText(charSequence);
            return this;
        }

        public Builder setSubContentText(CharSequence charSequence) {
            this.contentView.setSubContentText(charSequence);
            return this;
        }

        public Builder setTitleText(CharSequence charSequence) {
            this.contentView.setTitleText(charSequence);
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            this.contentView.setTitleVisible(visible);
            return this;
        }

        public Builder setCustomView(View view) {
            this.contentView.addContentView(view, null);
            return this;
        }

        /**
         * With null params, as setCustomView passes, the container falls back to its own default
         * layout params.
         */
        public Builder setCustomViewWithParams(View view, ViewGroup.LayoutParams layoutParams) {
            this.contentView.addContentView(view, layoutParams);
            return this;
        }
    }

    /**
     * Callbacks take no arguments; dismissal is done by the builder's listeners after the callback
     * returns.
     */
    public interface CancelCallback {
        void onCancel();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
