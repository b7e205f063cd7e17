/*
 * Tracks fragment lifecycle events (create, background, foreground, destroy) and fans each one out
 * to listeners. A single lazily built instance keeps two registries: global listeners held as weak
 * keys of a WeakHashMap, and per-fragment lists of weak references in a concurrent map. Each
 * notify call dispatches synchronously on the caller's thread, global listeners first and then the
 * fragment's own listeners. Per-fragment registration and removal run only on the main thread, and
 * are reposted there through a lazily created main-looper handler when called from another thread.
 * notifyDestroy dispatches before dropping the fragment's list, so its listeners still hear the
 * destroy event.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.activity.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fragment统一的状态管理
 * <p>
 * 需要监听Fragment状态变化时，就需要监听这里的分发事件，可以做多个Listener的分发
 * <p>
 * 目前的Fragment状态包含：
 * 1、Fragment的创建和销毁
 * 2、Fragment进入前台和后台
 */
public class FragmentStatusManager {
    public static final String TAG = "FragmentStatusManager";
    private static FragmentStatusManager instance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static FragmentStatusManager getInstance() {
        if (instance == null) {
            synchronized (FragmentStatusManager.class) {
                if (instance == null) {
                    instance = new FragmentStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * 所有全局的Listener，需要全局关注的放在这里
     */
    private final WeakHashMap<FragmentStatusListener, Void> listeners = new WeakHashMap<>();
    /**
     * 为某个Fragment注册的Listener
     */
    private Map<BaseFragment, List<WeakReference<FragmentStatusListener>>> fragmentListeners = new ConcurrentHashMap<>();

    /**
     * 回调接口
     */
    public interface ListenerVisitor {
        /**
         * Called once per live per-fragment listener by forEachListener; each dispatch method
         * passes an anonymous visitor that forwards one lifecycle callback.
         */
        void onIteration(FragmentStatusListener listener);
    }

    /**
     * 通知Fragment状态变化的Listener
     */
    public interface FragmentStatusListener {
        void onFragmentCreate(BaseFragment fragment);
        void onFragmentBackground(BaseFragment fragment);
        void onFragmentForeground(BaseFragment fragment);
        void onFragmentDestroy(BaseFragment fragment);
    }


    /**
     * 添加全局Listener
     */
    public void addListener(FragmentStatusListener listener) {
        if (null == listener) {
            return;
        }
        // WeakHashMap keys are weak, so a global listener drops out once nothing else references
        // it; matching here uses the listener's equals and hashCode, unlike the identity check
        // used per fragment.
        if (!listeners.containsKey(listener)) {
            listeners.put(listener, null);
        }
    }

    /**
     * 删除全局Listener
     */
    public void removeListener(FragmentStatusListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Created on the first call made off the main thread and bound to the main looper, so reposted
     * work runs on the thread that edits the per-fragment lists.
     */
    private Handler handler;

    private FragmentStatusManager() {
    }

    /**
     * 判断是否是主线程
     * <p>
     * 目前只有在管理fragment和fragment的监听时这里用到了是否是主线程
     */
    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Matches by identity (==) and skips null references and cleared referents, so a listener that
     * has been collected never counts as present.
     */
    private boolean containsListener(List<WeakReference<FragmentStatusListener>> listeners,
                                     FragmentStatusListener newListener) {
        if (listeners != null && listeners.size() > 0) {
            for (WeakReference<FragmentStatusListener> ref : listeners) {
                if (ref == null) {
                    continue;
                }
                FragmentStatusListener listener = ref.get();
                if (listener == null) {
                    continue;
                }
                if (listener == newListener) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 为某一个Fragment添加一个Listener
     */
    public void addFragmentListener(final BaseFragment fragment,
                                     final FragmentStatusListener listener) {
        if (fragment == null || listener == null) {
            return;
        }

        // On the main thread the list is edited directly; otherwise the same call is reposted to
        // the main thread, so the caller returns before the listener is actually registered.
        if (isMainThread()) {
            List<WeakReference<FragmentStatusListener>> listeners = fragmentListeners.get(fragment);
            if (listeners == null) {
                listeners = new ArrayList<>();
                fragmentListeners.put(fragment, listeners);
            }

            // Registering the same instance twice for one fragment is ignored; cleared references
            // already in the list stay in place.
            if (!containsListener(listeners, listener)) {
                listeners.add(new WeakReference<>(listener));
            }

        } else {
            ensureHandler();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    addFragmentListener(fragment, listener);
                }
            });
        }
    }

    /**
     * 删除一个Fragment的Listener
     */
    public void removeFragmentListener(final BaseFragment fragment,
                                        final FragmentStatusListener listener) {
        // Unlike adding, the null checks happen only on the main thread, so an off-thread call
        // with nulls is still posted and then ignored when it runs.
        if (isMainThread()) {
            if (fragment != null && listener != null) {
                List<WeakReference<FragmentStatusListener>> listeners = fragmentListeners
                        .get(fragment);
                if (listeners != null) {
                    final int N = listeners.size();
                    WeakReference<FragmentStatusListener> ref;
                    for (int c = 0; c < N; c++) {
                        ref = listeners.get(c);
                        if (ref != null
                                && ref.get() != null
                                && ref.get() == listener) {
                            // Only the first match is removed, and returning at once keeps the
                            // loop from indexing past the shortened list; adding deduplicates, so
                            // at most one match exists.
                            listeners.remove(ref);
                            return;
                        }
                    }
                }
            }
        } else {
            ensureHandler();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeFragmentListener(fragment, listener);
                }
            });
        }
    }

    /**
     * 通知Fragment已经创建
     */
    public void notifyCreate(BaseFragment fragment) {
        dispatchCreate(fragment);
    }

    /**
     * 通知Fragment已经进入后台
     */
    public void notifyBackground(BaseFragment fragment) {
        dispatchBackground(fragment);
    }

    /**
     * 通知Fragment已经进入前台
     */
    public void notifyForeground(BaseFragment fragment) {
        dispatchForeground(fragment);
    }

    /**
     * 通知Fragment已经销毁
     */
    public void notifyDestroy(BaseFragment fragment) {
        // Dispatch first so per-fragment listeners still receive onFragmentDestroy, then drop the
        // fragment's entry so the map stops holding the fragment and its list.
        dispatchDestroy(fragment);
        removeFragment(fragment);
    }


    /*******fragment的特殊Listener分发*********/
    private void dispatchCreate(final BaseFragment fragment){
        Logger.debug(TAG, "FragmentStatusManager onCreate " + fragment);

        // Iterating a copy of the key set lets a listener add or remove global listeners inside
        // its callback without a ConcurrentModificationException.
        for(FragmentStatusListener listener : new ArrayList<>(listeners.keySet())){
            listener.onFragmentCreate(fragment);
        }

        // Per-fragment listeners are called only after every global listener has run.
        forEachListener(fragment, new ListenerVisitor() {
            @Override
            public void onIteration(FragmentStatusListener listener) {
                listener.onFragmentCreate(fragment);
            }
        });
    }

    private void dispatchBackground(BaseFragment fragment){
        Logger.debug(TAG, "FragmentStatusManager onBackground " + fragment);

        for(FragmentStatusListener listener : new ArrayList<>(listeners.keySet())){
            listener.onFragmentBackground(fragment);
        }

        forEachListener(fragment, new ListenerVisitor() {
            @Override
            public void onIteration(FragmentStatusListener listener) {
                listener.onFragmentBackground(fragment);
            }
        });
    }

    private void dispatchForeground(BaseFragment fragment){
        Logger.debug(TAG, "FragmentStatusManager onForeground " + fragment);

        for(FragmentStatusListener listener : new ArrayList<>(listeners.keySet())){
            listener.onFragmentForeground(fragment);
        }

        forEachListener(fragment, new ListenerVisitor() {
            @Override
            public void onIteration(FragmentStatusListener listener) {
                listener.onFragmentForeground(fragment);
            }
        });
    }

    private void dispatchDestroy(BaseFragment fragment){
        Logger.debug(TAG, "FragmentStatusManager onDestroy " + fragment);

        for(FragmentStatusListener listener : new ArrayList<>(listeners.keySet())){
            listener.onFragmentDestroy(fragment);
        }

        forEachListener(fragment, new ListenerVisitor() {
            @Override
            public void onIteration(FragmentStatusListener listener) {
                listener.onFragmentDestroy(fragment);
            }
        });
    }

    private void removeFragment(final Fragment fragment) {
        if (fragment == null) {
            return;
        }

        // Off the main thread the removal is posted, so after a destroy dispatched there the
        // fragment's list stays in the map until the main looper runs the task.
        if (isMainThread()) {
            fragmentListeners.remove(fragment);
        } else {
            ensureHandler();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeFragment(fragment);
                }
            });
        }
    }

    /**
     * Works on a copy of the list so callbacks may add or remove listeners for this fragment; null
     * or cleared references are skipped but not pruned, and a fragment with no list gets no calls.
     */
    private void forEachListener(BaseFragment baseFragment, ListenerVisitor visitor) {
        List<WeakReference<FragmentStatusListener>> listenerList = fragmentListeners.get(baseFragment);
        if (listenerList != null) {
            for (WeakReference<FragmentStatusListener> ref : new ArrayList<>(listenerList)) {
                FragmentStatusListener listener = ref != null ? ref.get() : null;
                if (listener != null) {
                    visitor.onIteration(listener);
                }
            }
        }
    }
}
