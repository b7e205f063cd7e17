/*
 * Base Fragment that holds its own argument Bundle, a result callback, a covered flag, an
 * animation flag and animation resource ids, plus a keyboard helper. Results flow as in the dialog
 * base: setResult forwards to onResult at once, and onDestroy posts deliverResult to the UI task
 * mode and then clears the callback. The flags and animation ids are only stored and returned
 * here. beforePopBackStackTo, onBackPressed, onCover and onUncover are empty hooks for subclasses
 * to override.
 */
package cn.brivovia.unifiedaccount.app.uikit.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bgservice.pool.TaskDispatcher;
import cn.brivovia.unifiedaccount.base.taskpool.TaskMode;

import log.Logger2;

public class BaseFragment extends Fragment implements FragmentResult {

    private static final boolean DEBUG = false;
    private static final String  TAG   = "BaseFragment";

    /**
     * Changed only through setCovered; nothing here calls onCover or onUncover when it changes.
     */
    private boolean mCovered;
    private boolean mUseAnim;

    public int mEnterAnimRes;
    public int mExitAnimRes;
    public int mPopEnterAnimRes;
    public int mPopExitAnimRes;

    /**
     * FragmentLayoutID and getContainer both give android.R.id.content, the activity's root
     * content view.
     */
    public static final int FragmentLayoutID = android.R.id.content;

    private Bundle mBundle = new Bundle();
    private FragmentResult.ResultCallback mResultCallback;

    public BaseFragment() {

    }

    public Bundle getBundleArguments() {
        return mBundle;
    }

    public String getName() {
        return getClass().getName();
    }

    /**
     * Needs an attached activity whose focused view has a window token. Otherwise it returns
     * without doing anything.
     */
    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }

        IBinder binder = activity.getCurrentFocus().getWindowToken();
        if (binder != null) {
            hideKeyboard(activity, binder);
        }
    }

    /**
     * Asks InputMethodManager to hide the keyboard only when the manager is active. It returns
     * what hideSoftInputFromWindow reported, or false when that call was skipped.
     */
    private boolean hideKeyboard(Context context, IBinder windowToken) {
        boolean isClose = false;
        InputMethodManager imm = (InputMethodManager) context
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            isClose = imm.hideSoftInputFromWindow(windowToken, 0);
        }
        return isClose;
    }

    public boolean isCovered() {
        return mCovered;
    }

    public boolean isUseAnim() {
        return mUseAnim;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroy returns and delivers at most once, since the callback is nulled
        // afterwards. The log line is written only when Logger2.isDebug is true.
        TaskDispatcher.post(TaskMode.UI, new Runnable() {
            @Override
            public void run() {
                if (mResultCallback != null) {
                    if (Logger2.isDebug()) {
                        Logger2.debug("", "onDestroy > performOnResult()");
                    }
                    mResultCallback.deliverResult();
                }
                mResultCallback = null;
            }
        }, 1L);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (view != null) {
            // A clickable root consumes taps, so touches do not fall through to a fragment stacked
            // underneath in the same container.
            view.setClickable(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @Deprecated
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    public void setBundleArguments(Bundle bundleArguments) {
        mBundle = bundleArguments;
    }

    public void setCovered(boolean covered) {
        mCovered = covered;
    }

    /**
     * Stores the enter, exit, pop-enter and pop-exit animation resource ids in the public fields,
     * in that order.
     */
    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnimRes = enter;
        mExitAnimRes = exit;
        mPopEnterAnimRes = popEnter;
        mPopExitAnimRes = popExit;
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

    public void setUseAnim(boolean useAnim) {
        mUseAnim = useAnim;
    }

    public int getContainer() {
        return android.R.id.content;
    }

    public void beforePopBackStackTo(Bundle result) {

    }

    /**
     * The default false leaves the back press unconsumed; a subclass returns true when it handles
     * the press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onCover() {

    }

    public void onUncover() {

    }
}
