/*
 * Routes named notifications to observers registered under that name, holding each observer
 * through a weak reference in a per-name list. Registration, removal and snapshotting share this
 * object's monitor, while delivery runs outside the lock over a copy of the list. Main-thread
 * posts dispatch immediately; posts from other threads, and every delayed post, go through the
 * handler, so initHandler has to run before them. Each observer call is timed and guarded: an
 * exception is logged and reported as a crash stat, and a call slower than 500 ms is reported as a
 * jank stat.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import app.activity.Notification2;
import app.activity.ServiceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件消息中心，使得解耦变得简单
 * <p>
 * {@link NotificationCenter}内部使用了WeakReference的方式来做对象添加，因此使用者不用担心会引发内存泄漏。
 * 非主线程发布的notification会通过handler切换后再分发。
 */
public class NotificationCenter {
    private static final String TAG = "NotificationCenter";

    /**
     * Message code for notifications routed through the handler; the callback claims only this
     * code and returns false for any other.
     */
    private static final int WHAT_NOTIFY = 2;
    private Map<String, ArrayList<WeakReference<INotify>>> observers = new ConcurrentHashMap<String, ArrayList<WeakReference<INotify>>>();

    public Handler handler;

    /**
     * Handler(Callback) binds to the looper of the thread that calls initHandler, so notifications
     * routed through the handler are dispatched on that thread.
     */
    public void initHandler(){
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == WHAT_NOTIFY) {
                    dispatchNotification((Notification2) msg.obj);
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Logs the failure and records a ct_perf stat tagged key_ntf_crash with the notification name;
     * errorMsg is null when the exception carries no message.
     */
    private void reportCrash(String name, String errorMsg){
        Log.e(TAG, String.format("Notification 处理崩溃啦, notification=%s  errorMsg=%s", name, errorMsg));
        HashMap<String, String> stats = new HashMap<>(4);
        stats.put("key_jank_type", "key_ntf_crash");
        stats.put("key_ntf_id", name);
        ServiceManager.getInstance().getService(StatManager.class).addStat("ct_perf", stats);
    }

    private boolean containsObserver(String key, INotify newObserver) {
        ArrayList<WeakReference<INotify>> curObservers = observers.get(key);

        if (curObservers != null && curObservers.size() > 0) {
            for (WeakReference<INotify> ref : curObservers) {
                if (ref == null) {
                    continue;
                }
                INotify observer = ref.get();
                if (observer == null) {
                    continue;
                }
                if (observer == newObserver) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Identity match (==) over live referents; cleared references are skipped, never matched and
     * not pruned.
     */
    private boolean listContainsObserver(List<WeakReference<INotify>> obList, INotify newObserver){
        if (obList != null && obList.size() > 0) {
            for (WeakReference<INotify> ref : obList) {
                if (ref == null) {
                    continue;
                }
                INotify observer = ref.get();
                if (observer == null) {
                    continue;
                }
                if (observer == newObserver) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断是否在主线程
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 添加某个notification名称的observer
     */
    public synchronized void addObserver(String name, INotify observer) {
        if (name == null || observer == null) {
            return;
        }

        ArrayList<WeakReference<INotify>> obList = observers.get(name);
        if (obList == null) {
            obList = new ArrayList<>();
            observers.put(name, obList);
        }

        // The same instance is registered at most once per name, so a single post reaches it once.
        if (!listContainsObserver(obList, observer)) {
            obList.add(new WeakReference<>(observer));
        }

    }

    /**
     * 删除某个notification名称的observer
     */
    public synchronized void removeObserver(final String name, final INotify observer) {

        ArrayList<WeakReference<INotify>> obList = observers.get(name);
        if (obList != null) {

            WeakReference<INotify> ref;
            INotify o;
            // size is read only once, which holds because the loop breaks right after its single
            // removal.
            for (int i = 0, size = obList.size(); i < size; i++) {
                ref = obList.get(i);
                if (ref != null && (o = ref.get()) != null && o == observer) {
                    obList.remove(ref);
                    break;
                }
            }
        }
    }


    /**
     * 发布 notification
     */
    public void postNotification(final Notification2 notification) {
        // Unlike the delayed variant, a main-thread post is delivered synchronously before this
        // method returns.
        if (isMainThread()) {
            dispatchNotification(notification);
        } else {
            handler.sendMessage(handler.obtainMessage(WHAT_NOTIFY, notification));
        }
    }

    /**
     * 延迟发布 notification
     */
    public void postNotificationDelayed(final Notification2 notification,long delayMillis) {
        // Always goes through the handler, even on the main thread, so delivery happens on the
        // handler's looper after delayMillis.
        handler.sendMessageDelayed(handler.obtainMessage(WHAT_NOTIFY, notification),delayMillis);
    }


    /**
     * 分发NTF给每个注册的Observer
     */
    private void dispatchNotification(Notification2 notification) {
        // settleBundle runs on every dispatched notification, even when no observer is registered
        // under its name.
        notification.settleBundle();
        ArrayList<WeakReference<INotify>> obList = observers.get(notification.name);
        // 如果给该id没有注册过任何接受着，就不需要再做后继处理
        if (obList == null) {
            return;
        }

        try {
            WeakReference<INotify> ref;
            INotify o;
            List<WeakReference<INotify>> snapshot;
            synchronized (this) {
                // The copy is taken under the same monitor as addObserver and removeObserver, so
                // it never sees a half-done edit, and observers that register or unregister during
                // their callback do not change this round.
                snapshot = new ArrayList<>(obList);
            }
            for (int i = 0, size = snapshot.size(); i < size; i++) {
                ref = snapshot.get(i);
                if (ref != null && (o = ref.get()) != null) {
                    long s = SystemClock.elapsedRealtime();
                    try {
                        o.onNotify(notification);
                    } catch (Exception e) {
                        reportCrash(notification.name, e.getMessage());
                    }
                    long cost = SystemClock.elapsedRealtime() - s;
                    // Elapsed-realtime difference per observer: for example, a callback taking 620
                    // ms records a ct_perf stat with key_jank_interval "620", while 500 ms or less
                    // records nothing.
                    if(cost > 500){
                        HashMap<String, String> stats = new HashMap<>(6);
                        stats.put("key_jank_type", "key_ntf_jank");
                        stats.put("key_ntf_id", notification.name);
                        stats.put("key_ntf_class", o.getClass().getSimpleName());
                        stats.put("key_jank_interval", String.valueOf(cost));
                        Log.e(TAG, String.format("Notification 接收者处理超过 %d ms, notification=%s", 500L, stats.toString()));
                        ServiceManager.getInstance().getService(StatManager.class).addStat("ct_perf", stats);
                    }
                }
            }

        } catch (Exception e) {
            // Catches failures outside a single observer call, such as a stat report that throws,
            // and reports them against the notification name.
            Log.e(TAG, e.toString());
            reportCrash(notification.name, e.getMessage());
        }
    }
}
