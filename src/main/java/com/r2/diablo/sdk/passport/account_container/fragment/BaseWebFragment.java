/*
 * Base for passport pages that show a web view, placed into the unified web container with no
 * fixed host activity. Like the plain page base, it keeps animation resource ids and a covered
 * flag for the parent navigation code, makes its root view clickable, and can hide the keyboard.
 * setResult passes results to the callback from setResultCallback, and a task posted to the main
 * thread after onDestroy delivers them once and then releases the callback.
 */
package com.r2.diablo.sdk.passport.account_container.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.framework.windvane.DiabloUCWebViewFragment;
import com.r2.diablo.sdk.passport.account_container.R;

import util.thread.ThreadUtils2;

public class BaseWebFragment extends DiabloUCWebViewFragment implements IResultListener {
    private static final String TAG = "BaseFragment";
    private static final boolean DEBUG = false;

    public static final int FragmentLayoutID = R.id.unified_web_container;

    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public int getContainer() {
        return FragmentLayoutID;
    }

    @Override
    public Class getHostActivity() {
        // Null means no particular activity is named to host this page.
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A clickable root consumes touches, so they do not fall through to a page beneath.
        if (view != null) {
            view.setClickable(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private boolean mUseAnim;

    @Override
    public boolean isUseAnim() {
        return mUseAnim;
    }

    @Override
    public void setUseAnim(boolean useAnim) {
        mUseAnim = useAnim;
    }

    /**
     * Stored as given to setCustomAnimations, without validation.
     */
    public int mEnterAnimRes;
    public int mExitAnimRes;
    public int mPopEnterAnimRes;
    public int mPopExitAnimRes;

    @Override
    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnimRes = enter;
        mExitAnimRes = exit;
        mPopEnterAnimRes = popEnter;
        mPopExitAnimRes = popExit;
    }

    public void beforePopBackStackTo(Bundle bundle) {
    }

    private boolean mCovered;

    @Override
    public void setCovered(boolean cover) {
        mCovered = cover;
    }

    @Override
    public boolean isCovered() {
        return mCovered;
    }

    @Override
    public void onCover() {
        super.onCover();
    }

    @Override
    public void onUncover() {
    }

    private IResultListener.BundleResultListener mResultCallback;

    @Override
    public void setResult(Bundle result) {
        // Without a callback, the result is dropped.
        if (mResultCallback != null) {
            mResultCallback.setResultBundle(result);
        }
    }

    public void setResultCallback(IResultListener.BundleResultListener callback) {
        mResultCallback = callback;
    }

    @Override
    @Deprecated
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);
    }


    private boolean hideKeyboard(final Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when the input method is active, and reports whether hiding was accepted.
        if (imm != null && imm.isActive()) {
            return imm.hideSoftInputFromWindow(windowToken, 0);
        }
        return false;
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
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            // No activity, focused view or window token means there is nothing to hide.
            if (activity.getCurrentFocus() != null) {
                IBinder windowToken = activity.getCurrentFocus().getWindowToken();
                if (windowToken != null) {
                    hideKeyboard(activity, windowToken);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // False leaves the back press to the caller.
        return false;
    }
}
