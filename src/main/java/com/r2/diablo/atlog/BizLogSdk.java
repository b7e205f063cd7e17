package com.r2.diablo.atlog;

import android.app.Application;
import android.text.TextUtils;

import com.r2.diablo.sdk.tracker.TrackReporter;

import track.TrackEvent;
import track.TrackManager;
import track.TrackSettings;

/**
 * 业务接入方容器，输出侧日志能力到业务层方
 */
public class BizLogSdk {

    private static volatile boolean sActive;

    /**
     * <p>
     * 配置 ralvitix 日志工具包
     * 1. 监听 {@link track.TrackEvent} 的事件
     *
     * @param app        接入方的 APP
     * @param logPattern {@link BizLogPattern}
     */
    public static void initSdk(String bizName, Application app, BizLogPattern logPattern,
                               BizLogReporter reporter, TrackSettings settings) {
        // The context is initialised before the observer is registered, so events reaching the
        // handlers find it ready.
        BizLogContext.get().init(bizName, app, logPattern, reporter);
        // The proxy filters ignored item events before they reach the handler.
        TrackReporter proxy = new BizTrackerHandlerProxy(new BizTrackerHandler());
        sActive = true;
        TrackManager.getInstance().registerObserver(event -> dispatchEvent(proxy, event));
    }

    /**
     * 当前的事件分发
     *
     * @param proxy    对 {@link BizTrackerHandler} 包装的对象
     * @param newEvent 当前的注册事件
     */
    private static void dispatchEvent(TrackReporter proxy, TrackEvent newEvent) {
        if (!sActive) {
            return;
        }
        proxy.reportTrackEvent(newEvent);
    }


    /**
     * 添加忽略页面的类名
     */
    public static void addIgnoredActivity(String activityClassName) {
        // Null or empty class names are skipped.
        if (!TextUtils.isEmpty(activityClassName)) {
            BizLogContext.get().addIgnoreActivityClassName(activityClassName);
        }
    }

    public static void unregisterSdk() {
        sActive = false;
    }

    /**
     * 注册多线程工具，提供底层的多线程分配
     *
     * @param executor {@link BizLogExecutor}
     */
    public static void setExecutor(BizLogExecutor executor) {
        BizLogContext.get().setBizLogExecutor(executor);
    }

    /***
     * 设置日志转换器
     *
     * @param transformer {@link BizLogTransformer}
     */
    public static void setTransformer(BizLogTransformer transformer) {
        // This is a static field, so it applies to every builder in the process.
        BizLogBuilder.sTransformer = transformer;
    }

}
