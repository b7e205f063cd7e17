package com.r2.diablo.arch.componnent.gundamx.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.activity.BundleWrapper;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.activity.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 框架页面基类: 持有运行环境、页面参数、结果回调与入场动画，并在页面被覆盖、隐藏或离开前台时
 * 分发 onForeground/onBackground。
 */
public abstract class BaseFragment extends Fragment implements INotify {

    private static final String TAG = "BaseFragment";

    public int mEnterAnimRes;
    public int mExitAnimRes;
    public int mPopEnterAnimRes;
    public int mPopExitAnimRes;

    private Environment mEnvironment;
    private Bundle mBundleArguments;
    private IResultListener mResultListener;
    private Bundle mResultBundle;

    private boolean mUseAnim;
    private boolean mUserActivityAnim;

    /**
     * 被上层页面盖住时为 true
     */
    private boolean mCovered;
    /**
     * onForeground 之后、onBackground 之前为 true
     */
    private boolean mForeground;
    private boolean mResumed;
    /**
     * Set by pages inside pagers, whose visible hint then counts for the foreground state.
     */
    private boolean mObserveUserVisibleHint;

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

    /**
     * The page's arguments; before setBundleArguments, those the fragment was restored with.
     */
    public Bundle getBundleArguments() {
        if (mBundleArguments == null) {
            mBundleArguments = getArguments();
        }
        return mBundleArguments;
    }

    /**
     * The page's arguments for typed reads; null when the page has none.
     */
    public BundleWrapper getBundleWrapper() {
        Bundle arguments = getBundleArguments();
        if (arguments == null) {
            return null;
        }
        BundleWrapper wrapper = new BundleWrapper();
        wrapper.setBundle(arguments);
        return wrapper;
    }

    /**
     * Also set as the fragment's arguments while it is not attached, so they survive a restore.
     */
    public void setBundleArguments(Bundle bundle) {
        mBundleArguments = bundle;
        if (!isStateSaved() && !isAdded()) {
            setArguments(bundle);
        }
    }

    public IResultListener getResultListener() {
        return mResultListener;
    }

    public void setResultListener(IResultListener listener) {
        mResultListener = listener;
    }

    /**
     * The result handed to the result listener when the page is destroyed.
     */
    public void setResultBundle(Bundle result) {
        mResultBundle = result;
    }

    /**
     * The id of the view the page is added to; BaseActivity adds pages to its content view.
     */
    public int getContainer() {
        return android.R.id.content;
    }

    /**
     * The activity that hosts this page; null lets the framework use the current or default one.
     */
    public Class getHostActivity() {
        return null;
    }

    public boolean isUseAnim() {
        return mUseAnim;
    }

    public void setUseAnim(boolean useAnim) {
        mUseAnim = useAnim;
    }

    /**
     * True when the page opens in a new activity, whose transition replaces the fragment's own.
     */
    public boolean isUserActivityAnim() {
        return mUserActivityAnim;
    }

    public void setUserActivityAnim(boolean userActivityAnim) {
        mUserActivityAnim = userActivityAnim;
    }

    public void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnimRes = enter;
        mExitAnimRes = exit;
        mPopEnterAnimRes = popEnter;
        mPopExitAnimRes = popExit;
        mUseAnim = true;
    }

    /**
     * The view shared with the next page's transition; none by default.
     */
    public View getShareElement() {
        return null;
    }

    /** The page's short name, for logs and stats. */
    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    /**
     * Called instead of a new instance when the page is started again while it is on the stack.
     */
    public void onNewIntent(Bundle bundle) {
        if (bundle != null) {
            mBundleArguments = bundle;
        }
    }

    /**
     * Whether a pager hosting this page follows its foreground state; pages opt in.
     */
    public boolean observeForeground() {
        return false;
    }

    /**
     * A page that holds child pages, such as tabs.
     */
    public boolean isParent() {
        return false;
    }

    /**
     * A transparent page draws no background of its own, so the page under it shows through.
     */
    public boolean isTransparent() {
        return false;
    }

    /**
     * 返回 true 表示页面自己消费了返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Lets the host activity handle back as if the key was pressed, which pops this page.
     */
    public void onActivityBackPressed() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.onBackPressed();
        }
    }

    public void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            activity = getEnvironment() != null ? getEnvironment().getCurrentActivity() : null;
        }
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public boolean isCovered() {
        return mCovered;
    }

    /**
     * A page covered by another leaves the foreground; uncovered and resumed, it comes back.
     */
    public void setCovered(boolean covered) {
        boolean changed = mCovered != covered;
        mCovered = covered;
        if (changed) {
            if (covered) {
                onCover();
            } else {
                onUncover();
            }
        }
        updateForeground();
    }

    /** Another page was pushed over this one. */
    public void onCover() {
    }

    /** The page over this one was popped. */
    public void onUncover() {
    }

    public boolean isForeground() {
        return mForeground;
    }

    public void onForeground() {
        FragmentStatusManager.getInstance().notifyForeground(this);
    }

    public void onBackground() {
        FragmentStatusManager.getInstance().notifyBackground(this);
    }

    private void updateForeground() {
        boolean foreground = mResumed && !mCovered && !isHidden()
                && (!(mObserveUserVisibleHint || observeForeground()) || getUserVisibleHint());
        if (foreground == mForeground) {
            return;
        }
        mForeground = foreground;
        if (foreground) {
            onForeground();
        } else {
            onBackground();
        }
    }

    public void setObserveUserVisibleHint(boolean observe) {
        mObserveUserVisibleHint = observe;
    }

    /**
     * Creates the named page in this page's environment, e.g. as a child page.
     */
    public BaseFragment loadFragment(String fragmentName) {
        Environment env = getEnvironment();
        return env == null ? null : env.loadFragment(fragmentName);
    }

    public void sendNotification(String notificationType, Bundle extra) {
        Environment env = getEnvironment();
        if (env != null) {
            env.sendNotification(notificationType, extra);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentStatusManager.getInstance().notifyCreate(this);
        registerAnnotatedNotifications(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateForeground();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateForeground();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateForeground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerAnnotatedNotifications(false);
        FragmentStatusManager.getInstance().notifyDestroy(this);
        IResultListener listener = mResultListener;
        if (listener != null) {
            mResultListener = null;
            listener.onResult(mResultBundle);
        }
    }

    /**
     * Notifications this page registered for (by name, by @RegisterNotifications or by @Alias); the base
     * page handles none of its own, and subclasses override this to react.
     */
    @Override
    public void onNotify(Notification2 notification) {
    }

    private void registerAnnotatedNotifications(boolean register) {
        if (!(this instanceof INotify)) {
            return;
        }
        RegisterNotifications names = getClass().getAnnotation(RegisterNotifications.class);
        Alias alias = getClass().getAnnotation(Alias.class);
        Environment env = getEnvironment();
        if ((names == null && alias == null) || env == null) {
            return;
        }
        List<String> all = new ArrayList<>();
        if (names != null) {
            all.addAll(Arrays.asList(names.value()));
        }
        if (alias != null) {
            all.addAll(Arrays.asList(alias.value()));
        }
        for (String name : all) {
            if (register) {
                env.registerNotification(name, (INotify) this);
            } else {
                env.unregisterNotification(name, (INotify) this);
            }
        }
        Logger.debug(TAG, (register ? "register " : "unregister ") + all.size() + " notifications of " + getName());
    }
}
