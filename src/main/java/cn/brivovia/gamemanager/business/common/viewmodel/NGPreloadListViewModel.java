/*
 * Adds preload support and page monitoring to the list view model. The creation time is read once
 * at construction from the uptime clock. preload starts a normal, non pull-to-refresh load, and
 * errors and empty results are reported through a PageMonitor that uses this object as its
 * listener.
 */
package cn.brivovia.gamemanager.business.common.viewmodel;

import android.os.Bundle;
import android.os.SystemClock;

import preload.Preloadable;

import monitor.PageMonitor;

/**
 * 支持预加载的ViewModel
 */

public abstract class NGPreloadListViewModel extends NGTempListViewModel implements Preloadable, PageMonitor.PageMonitorListener {
    private long mCreateTime;
    private long mFragmentCreateTime;


    public NGPreloadListViewModel() {
        mCreateTime = SystemClock.uptimeMillis();
        // Set here so the error and empty setters have a monitor to report to, unless
        // setPageMonitor replaces it.
        mPageMonitor = new PageMonitor(this);
    }

    public void setFragmentCreateTime(long time) {
        mFragmentCreateTime = time;
    }

    @Override
    public long getCreateTime(String from) {
        // The same time is returned whatever from is.
        return mCreateTime;
    }

    public PageMonitor getPageMonitor() {
        return mPageMonitor;
    }

    @Override
    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    @Override
    public void preload() {
        refresh(false);
    }

    @Override
    public Bundle getBizLogBundle() {
        return null;
    }

    @Override
    public abstract String getPageName();

    @Override
    public abstract boolean needPreload();

}
