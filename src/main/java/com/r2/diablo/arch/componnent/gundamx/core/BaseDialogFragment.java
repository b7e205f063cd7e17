package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.activity.FrameworkManager;

/**
 * 框架弹窗基类: 持有运行环境、参数与结果回调，弹窗销毁时把结果交给回调。
 */
public abstract class BaseDialogFragment extends DialogFragment {

    private Environment mEnvironment;
    private Bundle mBundleArguments;
    private IResultListener mResultListener;
    private Bundle mResultBundle;

    public String getName() {
        return getClass().getName();
    }

    public Environment getEnvironment() {
        if (mEnvironment == null) {
            mEnvironment = FrameworkManager.getInstance().getEnvironment();
        }
        return mEnvironment;
    }

    public void setEnvironment(Environment environment) {
        mEnvironment = environment;
    }

    public Bundle getBundleArguments() {
        if (mBundleArguments == null) {
            mBundleArguments = getArguments();
        }
        return mBundleArguments;
    }

    public void setBundleArguments(Bundle bundle) {
        mBundleArguments = bundle;
    }

    public void setResultListener(IResultListener listener) {
        mResultListener = listener;
    }

    public void setResultBundle(Bundle result) {
        mResultBundle = result;
    }

    /**
     * Shown to the user: resumed and not hidden.
     */
    public boolean isForeground() {
        return isResumed() && !isHidden();
    }

    /**
     * Styles the dialog before it gets content; the default drops the title bar.
     */
    public void initDialogStyle(Dialog dialog) {
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        initDialogStyle(dialog);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IResultListener listener = mResultListener;
        if (listener != null) {
            mResultListener = null;
            listener.onResult(mResultBundle);
        }
    }
}
