/*
 * A dialog fragment base that keeps its own argument bundle, shows itself with a commit allowing
 * state loss, and passes results to a ResultCallback. setResult hands data to the callback at
 * once. onDestroy posts a UI-mode task, with delay argument 1, that calls dispatchResult and then
 * drops the callback. This means dispatch happens after destruction, and at most once per
 * callback.
 */
package cn.brivovia.accountsdk.app.uikit.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import cn.brivovia.accountsdk.base.taskpool.TaskMode;

import app.executor.TaskDispatcher;

import reflect.ReflectUtils;

public class BaseDialogFragment extends DialogFragment implements FragmentResult{
	private Bundle mBundle = new Bundle();
	
	@Override
	public void setResult(Bundle data) {
		// With no callback set, the data is silently dropped.
		if (mResultCallback != null) {
		    mResultCallback.setResult2(data);
		}
	}

	public String getName() {
		return getClass().getName();
	}
	
	/**
	 * This bundle is separate from the Fragment arguments and starts empty rather than null.
	 * setBundleArguments can replace it with null.
	 */
	public Bundle getBundleArguments() {
		return mBundle;
	}

	@Deprecated
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}
	
	public void setBundleArguments(Bundle bundle) {
		mBundle = bundle;
	}
	
	public void setResultCallback(ResultCallback callback) {
		this.mResultCallback = callback;
	}
	
	private ResultCallback mResultCallback;
	
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // set DialogFragment's internal state via reflection so the transaction can be committed allowing state loss
        try {
            // These fields are set as DialogFragment's own show would set them. Committing with
            // allowing state loss means a show after the host saved its state does not throw.
            ReflectUtils.setField(this, "mDismissed", false); //$NON-NLS-1$
            ReflectUtils.setField(this, "mShownByMe", true); //$NON-NLS-1$
            transaction.add(this, tag);
            ReflectUtils.setField(this, "mViewDestroyed", false); //$NON-NLS-1$
            int backStackId = transaction.commitAllowingStateLoss();
            ReflectUtils.setField(this, "mBackStackId", backStackId);
            return backStackId;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached only when a reflective field access fails.
        return super.show(transaction, tag);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// MainLooper dispatch
        TaskDispatcher.post(TaskMode.UI, new Runnable() {
            public void run() {
                if (mResultCallback != null) {
                    mResultCallback.dispatchResult();
                }
                // Clearing the callback stops a second dispatch and releases the reference.
                mResultCallback = null;
            }
        }, 1L);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle state) {
	    // A plain Dialog built with the fragment's theme, then styled by initDialogStyle, which
	    // subclasses may override.
	    Dialog dialog = new Dialog(getContext(), getTheme());
	    initDialogStyle(dialog);
	    return dialog;
    }
	
	public void initDialogStyle(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Alpha 0 makes the window background fully transparent, so only the content's own
        // background shows. The dialog also has no title and ignores taps outside it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
}
