package cn.brivovia.unifiedaccount.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.lang.ref.WeakReference;

import account.login3.PullUpStateListener;

/**
 * State of the unified (passport) account flow: the application context, the app's login
 * listener, the account activity on screen and the pull-up that opened it. Passport sign-in is not
 * part of this build, so there is no account session: getSession() answers null (not signed in).
 */
public class AccountContext {

    private static final AccountContext INSTANCE = new AccountContext();

    private Context context;
    private PullUpStateListener loginListener;
    private WeakReference<Activity> currentActivity;
    private Class<? extends View> loadingViewClass;
    private AccountSession session;
    private String from;
    private String paramJson;
    private int pullUpStatus;

    private final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(LifecycleOwner owner) {
            if (owner instanceof Activity && getCurrentActivity() == owner) {
                clearCurrentActivity();
            }
        }
    };

    public static AccountContext get() {
        return INSTANCE;
    }

    public static AccountContext getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context. */
    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** The app's listener for the pull-up states of this flow. */
    public void setLoginListener(PullUpStateListener listener) {
        this.loginListener = listener;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /** The activity the flow runs in, the current one or null. */
    public Activity getActivity() {
        return getCurrentActivity();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void clearCurrentActivity() {
        currentActivity = null;
    }

    public LifecycleObserver getLifecycleObserver() {
        return lifecycleObserver;
    }

    public void setLoadingViewClass(Class<? extends View> loadingViewClass) {
        this.loadingViewClass = loadingViewClass;
    }

    public Class<? extends View> getLoadingViewClass() {
        return loadingViewClass;
    }

    /** The signed-in account; null while no one is signed in through this flow. */
    public AccountSession getSession() {
        return session;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public void setParamJson(String paramJson) {
        this.paramJson = paramJson;
    }

    public String getParamJson() {
        return paramJson;
    }

    /**
     * 100 start, 101 success, 102 failure (the codes of PullUpStateListener); each is told to the
     * app's listener.
     */
    public void setPullUpStatus(int status) {
        this.pullUpStatus = status;
        if (loginListener != null) {
            loginListener.onPullUpState(status);
        }
    }

    public int getPullUpStatus() {
        return pullUpStatus;
    }

    /** The account signed in through the unified flow. */
    public static class AccountSession {
        public long userId;
    }
}
