/*
 * Receives every activity lifecycle callback from the application and forwards each one to the
 * listeners registered for that activity's exact runtime class. The single instance registers
 * itself with the application when it is first requested. addCallback and removeCallback keep a
 * map from activity class to listener list, and they call each listener's registered() or
 * unregistered() hook. Each of the seven callback methods looks up the list for the activity's
 * class and calls the matching method on every listener in it, in the order they were added.
 */
package activitycallback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.prefs2.SdkEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 转发 {@code Activity} 的生命周期事件.
 */
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Keys are exact classes, so a listener registered for a superclass gets no events from its
     * subclasses. A list that has been emptied by removeCallback stays in the map.
     */
    private final HashMap<Class<? extends Activity>, List<ActivityLifecycleListener>> callbacksByActivity = new HashMap<>();

    /**
     * Created by the first getInstance call; that creation is what hooks the dispatcher into the
     * application's lifecycle callbacks.
     */
    private static ActivityLifecycleDispatcher instance;

    @Nullable
    private List<ActivityLifecycleListener> getCallbacksFor(Activity activity) {
        // Returns null when no listener has been added for this class. The dispatch methods treat
        // that as "nothing to do".
        return callbacksByActivity.get(activity.getClass());
    }

    public static ActivityLifecycleDispatcher getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleDispatcher();
        }
        return instance;
    }

    private ActivityLifecycleDispatcher() {
        // SdkEnvironment must already hold the Application before the first getInstance call,
        // because the constructor needs it to register.
        SdkEnvironment.getInstance().getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * 添加回调
     */
    public void addCallback(Class<? extends Activity> activityClass, ActivityLifecycleListener listener) {
        List<ActivityLifecycleListener> list = callbacksByActivity.get(activityClass);
        if (list == null) {
            // A CopyOnWriteArrayList is used because dispatch loops iterate over a snapshot. A
            // listener can therefore remove itself during a callback, as ActivityWindowOverlay
            // does from onActivityDestroyed, without breaking the loop.
            list = new CopyOnWriteArrayList<>();
            callbacksByActivity.put(activityClass, list);
        }
        // add on a list returns true every time, so adding the same listener twice stores it twice
        // and calls setActivityClass and registered() again.
        if (list.add(listener)) {
            // The activity class is set before registered() runs, because
            // ActivityWindowOverlay.registered compares the current activity against it.
            listener.setActivityClass(activityClass);
            // 注册
            listener.registered();
        }
    }

    /**
     * 添加回调
     */
    public void addCallbackIfAbsent(Class<? extends Activity> activityClass, ActivityLifecycleListener listener) {
        List<ActivityLifecycleListener> list = callbacksByActivity.get(activityClass);
        if (list != null) {
            // Set to true when any existing entry has the same runtime class as the new listener.
            // Matching is by class, not by equals, so a second instance of an already-present
            // listener class is ignored.
            boolean absent = false;
            for (ActivityLifecycleListener item : list) {
                if (item.getClass() == listener.getClass()) {
                    absent = true;
                }
            }
            if (!absent) {
                addCallback(activityClass, listener);
            }
        } else {
            addCallback(activityClass, listener);
        }
    }

    /**
     * 解绑回调
     */
    public void removeCallback(Class<? extends Activity> activityClass, ActivityLifecycleListener listener) {
        List<ActivityLifecycleListener> list = callbacksByActivity.get(activityClass);
        if (list != null) {
            // remove matches by equals, and unregistered() fires only when an entry was actually
            // removed.
            if (list.remove(listener)) {
                listener.unregistered();
            }
        }
    }

    /**
     * Each dispatch method follows the same pattern: it returns early when no list exists and
     * otherwise forwards the event to each listener in insertion order.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        List<ActivityLifecycleListener> callbacks = getCallbacksFor(activity);
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener listener : callbacks) {
            listener.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        List<ActivityLifecycleListener> callbacks = getCallbacksFor(activity);
        if (callbacks == null) {
            return;
        }
        // Listeners that remove themselves here, such as overlays in removeWindow, are still
        // called by this loop because it works on the snapshot.
        for (ActivityLifecycleListener listener : callbacks) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        List<ActivityLifecycleListener> callbacks = getCallbacksFor(activity);
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener listener : callbacks) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        List<ActivityLifecycleListener> callbacks = getCallbacksFor(activity);
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener listener : callbacks) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        List<ActivityLifecycleListener> callbacks = getCallbacksFor(activity);
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener listener : callbacks) {
            listener.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        List<ActivityLifecycleListener> callbacks = getCallbacksFor(activity);
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener listener : callbacks) {
            listener.onActivityStarted(activity);
        }
    }

    /**
     * Same pattern as the other dispatch methods; an overlay receives this event but does not act
     * on it, and its window stays until the activity is destroyed.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        List<ActivityLifecycleListener> callbacks = getCallbacksFor(activity);
        if (callbacks == null) {
            return;
        }
        for (ActivityLifecycleListener listener : callbacks) {
            listener.onActivityStopped(activity);
        }
    }

}
