/*
 * Base for passport account dialogs: it builds an untitled, transparent dialog that does not
 * cancel on an outside touch, reports resume and pause to a bound visibility listener, and forces
 * showing through reflection with a commit that tolerates state loss. Results move in two steps.
 * setResult hands each bundle to the callback given by setResultCallback, and onDestroy later has
 * that callback deliver it once on the main thread before the callback is dropped. Arguments are
 * kept in a separate bundle field rather than in the framework arguments.
 */
package com.r2.diablo.sdk.passport.account_container.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.r2.diablo.sdk.tracker.TrackItem;
import com.r2.diablo.sdk.tracker.TrackObservable;
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact;
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener;

import track.annotation.SpmaAnnotation;

import app.util.ReflectUtils;
import util.thread.ThreadUtils2;

/**
 * 对话框基类，通过 IResultListener 把结果回传给调用方。
 */
@SpmaAnnotation(value = "account")
public class BaseDialogFragment extends com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment
        implements IResultListener, TrackObservable, FragmentLifecycleCallbacksCompact {

    /**
     * Own argument store, returned by getBundleArguments. It starts empty, and setBundleArguments
     * replaces it outright, so passing null makes the getter return null.
     */
    private Bundle mBundle = new Bundle();

    @Override
    public Bundle getBundleArguments() {
        return mBundle;
    }

    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @NonNull
    @Override
    public TrackItem getTrackItem() {
        // A new tracking item is built on every call; none is cached.
        return new TrackItem("");
    }

    @Override
    public void initDialogStyle(Dialog dialog) {
        dialog.setCanceledOnTouchOutside(false);
        // Runs from onCreateDialog before the dialog has any content, which is when a window
        // feature may still be requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private OnFragmentVisibleListener mOnFragmentVisibleListener;

    @Override
    public void onBindFragmentVisibleListener(OnFragmentVisibleListener listener) {
        mOnFragmentVisibleListener = listener;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog result = new Dialog(getContext(), getTheme());
        initDialogStyle(result);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 稍后在主线程把结果交给回调，然后释放回调
        ThreadUtils2.postDelayedToMain(1, new Runnable() {
            public void run() {
                if (mResultCallback != null) {
                    mResultCallback.performOnResult();
                }
                mResultCallback = null;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mOnFragmentVisibleListener == null)
            return;
        // Pause and resume report false and true. With no listener bound, both are no-ops.
        mOnFragmentVisibleListener.onVisibleChanged(this, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mOnFragmentVisibleListener == null)
            return;
        mOnFragmentVisibleListener.onVisibleChanged(this, true);
    }


    @Override
    @Deprecated
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
    }

    @Override
    public void setBundleArguments(Bundle arguments) {
        mBundle = arguments;
    }

    private BundleResultListener mResultCallback;

    @Override
    public void setResult(Bundle result) {
        if (mResultCallback != null) {
            // Only stores the bundle; the caller hears about it when onDestroy triggers
            // performOnResult. With no callback set, the result is dropped.
            mResultCallback.setResultBundle(result);
        }
    }

    public void setResultCallback(BundleResultListener callback) {
        mResultCallback = callback;
    }

    /**
     * show 通过反射设置内部状态后强制 add，并以 commitAllowingStateLoss 提交
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Sets the DialogFragment bookkeeping fields by name, which is the state the base show
        // would set, then adds and commits with commitAllowingStateLoss so that showing after the
        // host saved its state does not throw. The commit id is stored and returned. If a field
        // cannot be found or written, the base show is used instead.
        try {
            ReflectUtils.setFieldValue(this, "mDismissed", false);
            ReflectUtils.setFieldValue(this, "mShownByMe", true);
            transaction.add(this, tag);
            ReflectUtils.setFieldValue(this, "mViewDestroyed", false);
            int mBackStackId = transaction.commitAllowingStateLoss();
            ReflectUtils.setFieldValue(this, "mBackStackId", mBackStackId);
            return mBackStackId;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return super.show(transaction, tag);
    }
}
