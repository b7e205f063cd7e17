/*
 * Keeps a newly registered observer from receiving the value already stored, so each observer only
 * hears about values set after it subscribed. It works through reflection on LiveData's private
 * fields. observe holds the data version at its start value while registering, then restores it,
 * and hook marks the new observer's wrapper as having seen that version. Reflection failures are
 * only logged, which can let the stored value through.
 */
package cn.brivovia.gamemanager.business.common.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import log.Logger2;

/**
 * 观察者消息驱动，避免所有被观察者都会收到消息的问题
 */
public class EventLiveData<T> extends MutableLiveData<T> {

    /**
     * Looks up the observer's wrapper in the private mObservers map, whose get returns a map
     * entry. It then copies the LiveData version into the wrapper's mLastVersion, which is
     * declared on the wrapper's superclass. Dispatch only delivers to wrappers whose last version
     * is below the data version, so the current value counts as already seen.
     */
    private void hook(Observer<? super T> observer) {
        try {
            // 获取观察者的wrapper的version
            Field listFild = LiveData.class.getDeclaredField("mObservers");
            listFild.setAccessible(true);
            Object mObservers = listFild.get(this);
            Method getMethod = mObservers.getClass().getDeclaredMethod("get", Object.class);
            getMethod.setAccessible(true);
            Object observerEntry = getMethod.invoke(mObservers, observer);
            Object mobserverVersionObj = null;
            if (observerEntry instanceof Map.Entry<?, ?>) {
                mobserverVersionObj = ((Map.Entry<?, ?>) observerEntry).getValue();
            }

            // No entry means the observer was not registered, for example when super.observe
            // ignored an owner that was already destroyed.
            if (mobserverVersionObj == null) {
                return;
            }

            Field wrapperField = mobserverVersionObj.getClass().getSuperclass()
                    .getDeclaredField("mLastVersion");
            wrapperField.setAccessible(true);

            // 获取被观察者被观察者version
            Field versionFild = LiveData.class.getDeclaredField("mVersion");
            versionFild.setAccessible(true);
            Object mVersion = versionFild.get(this);
            wrapperField.set(mobserverVersionObj, mVersion);

            // Reached only on success; an exception skips these resets.
            listFild.setAccessible(false);
            getMethod.setAccessible(false);
            wrapperField.setAccessible(false);
            versionFild.setAccessible(false);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // The wrapper only exists after super.observe has registered it, so the hook must come
        // second. Until then the version is held at its start value, so an owner that is already
        // started does not receive the stored value during registration.
        Field versionField = null;
        Object version = null;
        try {
            versionField = LiveData.class.getDeclaredField("mVersion");
            versionField.setAccessible(true);
            version = versionField.get(this);
            Field startField = LiveData.class.getDeclaredField("START_VERSION");
            startField.setAccessible(true);
            // START_VERSION is static, hence the null target. For example, with version 3,
            // registration runs at the start value, so a started owner's wrapper sees nothing
            // newer. The version then goes back to 3, hook sets the wrapper's last version to 3,
            // and the next setValue, version 4, is delivered.
            versionField.set(this, startField.get(null));
        } catch (Exception e) {
            Logger2.error(e);
            // Nulled so the finally block does not write back a version that was never changed.
            versionField = null;
        }
        try {
            super.observe(owner, observer);
        } finally {
            if (versionField != null) {
                try {
                    versionField.set(this, version);
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }
        }
        hook(observer);
    }
}
