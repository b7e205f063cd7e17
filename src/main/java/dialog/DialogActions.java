package dialog;

/**
 * What the buttons of a message dialog report.
 */
public final class DialogActions {

    private DialogActions() {
    }

    public interface DialogButtonListener {
        /**
         * @param checked whether the dialog's check box was shown and ticked
         */
        void onConfirmClick(boolean checked);

        void onCancelClick(boolean checked);
    }
}
