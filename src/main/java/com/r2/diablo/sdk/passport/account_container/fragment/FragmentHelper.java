package com.r2.diablo.sdk.passport.account_container.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.r2.diablo.sdk.passport.account_container.R;
import com.r2.diablo.sdk.passport.container_abstract.IContainer;

import java.util.HashMap;

/**
 * 账号容器页的 fragment 栈：启动页面（压栈或弹窗）、返回、出栈，以及页面结果回调的暂存。
 */
public class FragmentHelper {

    private static final String TAG = "FragmentHelper";

    /**
     * 弹出到指定 tag 的页面
     */
    public static final String INTENT_EXTRA_FRAGMENT_TAG = "ftag";

    /**
     * Callbacks wait here, under the page class name, until the page is started.
     */
    private static final HashMap<String, IResultListener.BundleResultListener> sCallbackCache = new HashMap<>(4);

    private final FragmentActivity mHostActivity;

    private BackPressListener mBackPressListener;

    public FragmentHelper(FragmentActivity activity) {
        this.mHostActivity = activity;
    }

    public interface BackPressListener {
        void onCallBackPressed();
    }

    /**
     * Told of the page a startFragment call has shown.
     */
    public interface ContainerCallBack {
        void callBack(@Nullable IContainer container);
    }

    public static void cacheResultCallback(String tag, IResultListener.BundleResultListener callback) {
        synchronized (sCallbackCache) {
            sCallbackCache.put(tag, callback);
        }
    }

    @Nullable
    public static IResultListener.BundleResultListener consumeResultCallback(String tag) {
        synchronized (sCallbackCache) {
            return sCallbackCache.remove(tag);
        }
    }

    /**
     * Creates a page of clazz with params, hands it the result callback and shows it: a dialog page
     * as a dialog, any other page on top of the back stack. The page is handed to containerCallBack
     * once it has started and its view exists (null if it is not an IContainer); a class that cannot
     * be created shows nothing and calls back with null at once. A dialog page dismissed with no
     * other page left closes the activity, as popCurrentFragment does for the last page.
     */
    public static void startFragment(Activity activity, Class<?> clazz, @Nullable Bundle params, boolean isEnterAnim,
                                     @Nullable ContainerCallBack containerCallBack,
                                     @Nullable IResultListener.BundleResultListener resultCallback) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        Fragment fragment;
        try {
            fragment = (Fragment) clazz.newInstance();
        } catch (Exception e) {
            Log.w(TAG, "startFragment: can not create " + clazz.getName(), e);
            if (containerCallBack != null) {
                containerCallBack.callBack(null);
            }
            return;
        }
        fragment.setArguments(params != null ? params : new Bundle());
        setResultCallback(fragment, resultCallback);
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        String tag = clazz.getName();
        final Fragment shown = fragment;
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            private boolean mHandedBack;

            @Override
            public void onFragmentStarted(FragmentManager m, Fragment f) {
                // Handed back once started, so its view exists: the caller binds the web view that
                // the page sets up with its view.
                if (f == shown && !mHandedBack && containerCallBack != null) {
                    mHandedBack = true;
                    containerCallBack.callBack(shown instanceof IContainer ? (IContainer) shown : null);
                }
            }

            @Override
            public void onFragmentDestroyed(FragmentManager m, Fragment f) {
                if (f != shown) {
                    return;
                }
                m.unregisterFragmentLifecycleCallbacks(this);
                // A dialog page stands on no back stack: dismissed as the last page, it closes the host.
                if (f instanceof DialogFragment && f.isRemoving() && m.getFragments().isEmpty()) {
                    activity.finish();
                }
            }
        }, false);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).show(fm, tag);
        } else {
            fm.beginTransaction()
                    .setCustomAnimations(isEnterAnim ? android.R.anim.fade_in : 0, 0, 0, isEnterAnim ? android.R.anim.fade_out : 0)
                    .add(R.id.containerView, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }

    private static void setResultCallback(Fragment fragment, @Nullable IResultListener.BundleResultListener callback) {
        if (callback == null) {
            return;
        }
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setResultCallback(callback);
        } else if (fragment instanceof BaseWebFragment) {
            ((BaseWebFragment) fragment).setResultCallback(callback);
        } else if (fragment instanceof BaseDialogFragment) {
            ((BaseDialogFragment) fragment).setResultCallback(callback);
        } else if (fragment instanceof BaseWebDialogFragment) {
            ((BaseWebDialogFragment) fragment).setResultCallback(callback);
        } else {
            // A page that keeps no callback gets no result: the caller hears null at once.
            callback.performOnResult();
        }
    }

    private FragmentManager getSupportFragmentManager() {
        return mHostActivity.getSupportFragmentManager();
    }

    /**
     * An intent naming a page tag ("ftag") pops the stack back to that page, if it is there.
     */
    public boolean handleInnerIntent(Intent intent) {
        String tag = intent == null ? null : intent.getStringExtra(INTENT_EXTRA_FRAGMENT_TAG);
        if (TextUtils.isEmpty(tag) || getSupportFragmentManager().findFragmentByTag(tag) == null) {
            return false;
        }
        getSupportFragmentManager().popBackStack(tag, 0);
        return true;
    }

    /**
     * The current page handles back first (an IContainer's onBackPress); otherwise the page is
     * popped. Always consumes the event.
     */
    public final boolean onBackPressed() {
        Fragment current = getCurrentFragment();
        if (current instanceof IContainer && ((IContainer) current).onBackPress()) {
            return true;
        }
        popCurrentFragment();
        return true;
    }

    @Nullable
    private Fragment getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count <= 0) {
            return null;
        }
        return fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
    }

    public final void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public final void onDestroy() {
        mBackPressListener = null;
    }

    /**
     * The last page closes the activity; any other is popped off the stack, and when nothing could
     * be popped the host's own back handling runs.
     */
    public final void popCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() <= 1) {
            mHostActivity.finish();
            return;
        }
        try {
            if (!fm.popBackStackImmediate() && mBackPressListener != null) {
                mBackPressListener.onCallBackPressed();
            }
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    public void setBackPressListener(BackPressListener listener) {
        mBackPressListener = listener;
    }
}
