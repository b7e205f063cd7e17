/*
 * A fragment base holding a private argument bundle, four animation resource ids, a covered flag
 * and a ResultCallback for whatever code pushes and pops these fragments. Methods such as
 * beforePopBackStackTo, onBackPressed, onCover and onUncover are empty or false defaults for
 * subclasses to override. Results flow as in the dialog base: setResult forwards at once, and
 * onDestroy posts dispatchResult as a UI-mode task and then clears the callback. onViewCreated
 * makes the root view clickable before passing it on.
 */
package cn.brivovia.accountsdk.app.uikit.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.brivovia.accountsdk.base.taskpool.TaskMode;

import app.executor.TaskDispatcher;

import app.log.LogFacade;

public class BaseFragment extends Fragment implements FragmentResult {

    /**
     * android.R.id.content is the activity's content frame, and getContainer returns it unless
     * overridden.
     */
    public final static int FragmentLayoutID = android.R.id.content;

    private final static String TAG = "BaseFragment";

    private final static boolean DEBUG = false;

    /**
     * The four animation fields are public and are set together by setCustomAnimations in the
     * order enter, exit, pop enter, pop exit.
     */
    public int mEnterAnimRes;

    public int mExitAnimRes;

    public int mPopEnterAnimRes;

    public int mPopExitAnimRes;

    private Bundle mBundle = new Bundle();

    private boolean mUseAnim;

    private boolean mCovered;

    public BaseFragment() {

    }

    public void beforePopBackStackTo(Bundle reInit) {

    }

    public String getName() {
        return getClass().getName();
    }

    /**
     * This does nothing unless the fragment is attached to an activity whose focused view has a
     * window token.
     */
    public void hideKeyboard() {
        Activity activity = this.getActivity();
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        IBinder windowToken = activity.getCurrentFocus().getWindowToken();
        if (windowToken == null) {
            return;
        }
        hideKeyboard(activity, windowToken);
    }

    /**
     * Returns false when the input method service is missing or inactive. The public hideKeyboard
     * ignores this result.
     */
    private boolean hideKeyboard(Context context, IBinder token) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((imm != null) && imm.isActive()) {
            return imm.hideSoftInputFromWindow(token, 0);
        }
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Starts as an empty bundle, not null, but setBundleArguments may replace it with null.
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

    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnimRes = enter;
        mExitAnimRes = exit;
        mPopEnterAnimRes = popEnter;
        mPopExitAnimRes = popExit;
    }

    @Override
    public void setResult(Bundle data) {
        if (mResultCallback == null) {
            return;
        }
        mResultCallback.setResult2(data);
    }

    private FragmentResult.ResultCallback mResultCallback;

    public void setResultCallback(FragmentResult.ResultCallback callback) {
        mResultCallback = callback;
    }

    public int getContainer() {
        return FragmentLayoutID;
    }

    public void setUseAnim(boolean useAnim) {
        mUseAnim = useAnim;
    }

    public boolean isUseAnim() {
        return mUseAnim;
    }

    public void onCover() {
    }

    public void onUncover() {
    }

    public boolean isCovered() {
        return mCovered;
    }

    public void setCovered(boolean covered) {
        mCovered = covered;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MainLooper dispatch
        TaskDispatcher.post(TaskMode.UI, new Runnable() {
            public void run() {
                if (mResultCallback != null) {
                    // The debug line is written only when LogFacade reports logging is enabled.
                    if (LogFacade.isLoggable()) {
                        LogFacade.debug("", "onDestroy > performOnResult()");
                    }
                    mResultCallback.dispatchResult();
                }
                // Cleared after the dispatch so the callback runs at most once and is not held
                // past destruction.
                mResultCallback = null;
            }
        }, 1L);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (null != view) {
            // A clickable root consumes touches on its empty areas, so they do not reach views
            // beneath it in the shared container.
            view.setClickable(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }
}
