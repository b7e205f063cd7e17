/*
 * A DialogFragment base that keeps its own argument Bundle apart from the framework's arguments
 * and relays results to a ResultCallback. While the dialog is alive, setResult forwards to
 * onResult. After onDestroy, deliverResult is posted to the UI task mode with a delay of 1L, and
 * then the callback is dropped. show sets DialogFragment's internal flags by reflection so the add
 * can be committed with commitAllowingStateLoss.
 */
package cn.brivovia.unifiedaccount.app.uikit.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import bgservice.pool.TaskDispatcher;
import cn.brivovia.unifiedaccount.base.taskpool.TaskMode;

import reflect.ReflectUtils;

public class BaseDialogFragment extends DialogFragment implements FragmentResult {

    /**
     * Starts as an empty Bundle, so getBundleArguments returns null only if setBundleArguments was
     * given null.
     */
    private Bundle mBundle = new Bundle();
    private FragmentResult.ResultCallback mResultCallback;

    public Bundle getBundleArguments() {
        return mBundle;
    }

    public String getName() {
        return getClass().getName();
    }

    /**
     * 初始化对话框界面
     */
    public void initDialogStyle(Dialog dialog) {
        // Outside touches do not cancel the dialog. The title bar is removed, and ColorDrawable(0)
        // gives the window a transparent background.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), getTheme());
        initDialogStyle(dialog);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posting means deliverResult runs after onDestroy has returned. Clearing the callback
        // afterwards makes it deliver at most once.
        TaskDispatcher.post(TaskMode.UI, new Runnable() {
            @Override
            public void run() {
                if (mResultCallback != null) {
                    mResultCallback.deliverResult();
                }
                mResultCallback = null;
            }
        }, 1L);
    }

    @Override
    @Deprecated
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    public void setBundleArguments(Bundle bundleArguments) {
        mBundle = bundleArguments;
    }

    @Override
    public void setResult(Bundle bundle) {
        if (mResultCallback != null) {
            mResultCallback.onResult(bundle);
        }
    }

    public void setResultCallback(FragmentResult.ResultCallback resultCallback) {
        mResultCallback = resultCallback;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            // Sets by reflection the same private flags that DialogFragment.show sets.
            // commitAllowingStateLoss then avoids the IllegalStateException that commit throws
            // after the state has been saved.
            ReflectUtils.setField(this, "mDismissed", Boolean.FALSE);
            ReflectUtils.setField(this, "mShownByMe", Boolean.TRUE);
            transaction.add(this, tag);
            ReflectUtils.setField(this, "mViewDestroyed", Boolean.FALSE);
            int mBackStackId = transaction.commitAllowingStateLoss();
            ReflectUtils.setField(this, "mBackStackId", mBackStackId);
            return mBackStackId;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // Reached only when a field is missing or not accessible; it falls back to the framework's
        // show.
        return super.show(transaction, tag);
    }
}
