package cn.brivovia.gamemanager.business.common.refresh;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.prefs2.SdkEnvironment;
import log.Logger2;

/**
 * 应用离开前台足够久再回来时, 让当前显示的 ForegroundRefreshable 页面刷新
 */
public class ForegroundRefreshManager implements Application.ActivityLifecycleCallbacks {

    /**
     * 刷新条件
     */
    public static class ForegroundRefreshConfigure {
        /** 离开前台超过这么久(毫秒)回来才刷新 */
        public long refreshInterval = 30 * 60 * 1000L;
        /** 关掉就不刷新 */
        public boolean enable = true;

        public long getIntervalMillis() {
            return refreshInterval;
        }

        public void setIntervalMillis(long intervalMillis) {
            refreshInterval = intervalMillis;
        }
    }

    private static final ForegroundRefreshManager INSTANCE = new ForegroundRefreshManager();

    private boolean mInited;
    private int mStartedCount;
    /** 进入后台的时刻, 0 表示在前台 */
    private long mBackgroundTime;

    public static ForegroundRefreshManager getInstance() {
        return INSTANCE;
    }

    public static ForegroundRefreshConfigure getDefaultConfigure() {
        return new ForegroundRefreshConfigure();
    }

    public void init() {
        if (mInited) {
            return;
        }
        Application application = SdkEnvironment.getInstance().getApplication();
        if (application == null) {
            return;
        }
        mInited = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        if (mStartedCount == 1 && mBackgroundTime > 0) {
            long away = SystemClock.elapsedRealtime() - mBackgroundTime;
            mBackgroundTime = 0;
            if (activity instanceof FragmentActivity) {
                refresh(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), away);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount = Math.max(0, mStartedCount - 1);
        if (mStartedCount == 0) {
            mBackgroundTime = SystemClock.elapsedRealtime();
        }
    }

    private void refresh(List<Fragment> fragments, long away) {
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment == null || !fragment.isAdded() || fragment.isHidden() || !fragment.getUserVisibleHint()) {
                continue;
            }
            if (fragment instanceof ForegroundRefreshable) {
                ForegroundRefreshable refreshable = (ForegroundRefreshable) fragment;
                ForegroundRefreshConfigure configure = refreshable.getConfigure();
                if (configure == null) {
                    configure = getDefaultConfigure();
                }
                if (configure.enable && away >= configure.refreshInterval) {
                    Logger2.debug("ForegroundRefresh# " + fragment.getClass().getSimpleName() + " away " + away);
                    refreshable.onForegroundRefresh();
                }
            }
            refresh(fragment.getChildFragmentManager().getFragments(), away);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
