package choice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.TreeSet;

/**
 * A dialog of options to tick, one or several, with a confirm button. Confirming hands the
 * ticked indexes to the listener and leaves the dialog open: the listener dismisses it when it is
 * done.
 */
public class SingleChoiceDialogBuilder {

    public interface ChoiceListener {
        void onSelected(@NonNull Set<Integer> selectedOptions);
    }

    public interface VideoCallback extends ChoiceListener {
    }

    public interface OnChoiceListener {
        void onChoice(@NonNull Set<Integer> selectedIndexSet);
    }

    private final Context mContext;
    private final Set<Integer> mSelected = new TreeSet<>();
    private String mTitle;
    private String mConfirmText;
    private boolean mMultiChoice;
    private String[] mOptions = new String[0];
    private OnChoiceListener mListener;
    private AlertDialog mDialog;

    public SingleChoiceDialogBuilder(Context context) {
        mContext = context;
    }

    public SingleChoiceDialogBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public SingleChoiceDialogBuilder setConfirmText(String confirmText) {
        mConfirmText = confirmText;
        return this;
    }

    public SingleChoiceDialogBuilder setMultiChoice(boolean multiChoice) {
        mMultiChoice = multiChoice;
        return this;
    }

    public SingleChoiceDialogBuilder setOptions(String[] options) {
        mOptions = options == null ? new String[0] : options;
        return this;
    }

    public SingleChoiceDialogBuilder setItems(String[] items) {
        return setOptions(items);
    }

    public String[] getOptions() {
        return mOptions;
    }

    public SingleChoiceDialogBuilder setOnChoiceListener(OnChoiceListener listener) {
        mListener = listener;
        return this;
    }

    public SingleChoiceDialogBuilder setChoiceListener(final ChoiceListener listener) {
        return setOnChoiceListener(listener == null ? null : new OnChoiceListener() {
            @Override
            public void onChoice(@NonNull Set<Integer> selectedIndexSet) {
                listener.onSelected(selectedIndexSet);
            }
        });
    }

    public SingleChoiceDialogBuilder setOnConfirmListener(ChoiceListener listener) {
        return setChoiceListener(listener);
    }

    public SingleChoiceDialogBuilder show() {
        mSelected.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(mTitle);
        if (mMultiChoice) {
            builder.setMultiChoiceItems(mOptions, null, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked) {
                        mSelected.add(which);
                    } else {
                        mSelected.remove(which);
                    }
                }
            });
        } else {
            builder.setSingleChoiceItems(mOptions, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mSelected.clear();
                    mSelected.add(which);
                }
            });
        }
        builder.setPositiveButton(mConfirmText, null);
        mDialog = builder.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set here so that a tap does not close the dialog by itself.
                mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onChoice(new TreeSet<>(mSelected));
                        }
                    }
                });
            }
        });
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
