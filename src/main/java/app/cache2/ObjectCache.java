/*
 * Keeps one shared registry of cacheable objects, grouped by the hash code of their runtime class,
 * and of listeners, grouped by each object's generalCacheKey. Callers register an object with a
 * listener and push newer copies through update, which forwards to notifyUpdate; that method calls
 * the listeners stored under the object's key. Objects and listeners are linked only through that
 * string key, so a listener also hears updates from any other object, even of another class, whose
 * key is equal.
 */
package app.cache2;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ObjectCache {

    private static ObjectCache instance;

    /**
     * Keyed by getClass().hashCode(); register and update keep at most one object per
     * generalCacheKey in each list.
     */
    private SparseArray<List<Cacheable>> objectsByHash = new SparseArray<>();
    private HashMap<String, List<CacheListener>> listenersByKey = new HashMap<>();

    private ObjectCache() {

    }

    public static ObjectCache getInstance() {
        if (instance == null) {
            instance = new ObjectCache();
        }
        return instance;
    }

    private void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException("can not invoke this method on non-ui-thread");
        }
    }

    /**
     * Linear scan that returns the first entry whose generalCacheKey equals the target's, or null;
     * identity and equals() play no part.
     */
    private Cacheable findEqualObject(Cacheable target, List<Cacheable> list) {
        if (!list.isEmpty()) {
            String targetKey = target.generalCacheKey();
            for (Cacheable cacheable : list) {
                if (cacheable.generalCacheKey().equals(targetKey)) {
                    return cacheable;
                }
            }
        }
        return null;
    }

    /**
     * Adds the object only if its class list has no entry with the same key, so a second object
     * with key "a" leaves the first in place; the listener is then added under the key unless it
     * is already there.
     */
    public void register(Cacheable cacheable, CacheListener listener) {
        int classHashCode = cacheable.getClass().hashCode();
        List<Cacheable> list = this.objectsByHash.get(classHashCode);
        if (list == null) {
            list = new ArrayList<>();
            objectsByHash.put(classHashCode, list);
        }
        if (findEqualObject(cacheable, list) == null) {
            list.add(cacheable);
        }
        String cacheableKey = cacheable.generalCacheKey();
        List<CacheListener> listeners = listenersByKey.get(cacheableKey);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenersByKey.put(cacheableKey, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyUpdate(Cacheable cacheable) {
        String cacheableKey = cacheable.generalCacheKey();
        if (!listenersByKey.containsKey(cacheableKey)) {
            return;
        }
        List<CacheListener> listeners = this.listenersByKey.get(cacheableKey);
        if (listeners != null) {
            // Iterating a copy lets a listener register or unregister during its callback without
            // disturbing this loop.
            List<CacheListener> snapshot = new ArrayList<>(listeners);
            int size = snapshot.size();
            for (int i = 0; i < size; i++) {
                snapshot.get(i).onObjectUpdate(cacheable);
            }
        }
    }

    public void unregister(Cacheable cacheable, CacheListener listener) {
        int classHashCode = cacheable.getClass().hashCode();
        List<Cacheable> list = this.objectsByHash.get(classHashCode);
        if (list != null) {
            // Removal matches with equals() rather than by key as register does, and emptied lists
            // stay in both maps.
            list.remove(cacheable);
        }
        String cacheableKey = cacheable.generalCacheKey();
        if (!listenersByKey.containsKey(cacheableKey)) {
            return;
        }
        List<CacheListener> listeners = this.listenersByKey.get(cacheableKey);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners are notified only when the class already had a list, whether or not the entry was
     * replaced. A first update for a new class only stores the object in a new list.
     */
    public void update(Cacheable cacheable) {
        int classHashCode = cacheable.getClass().hashCode();
        List<Cacheable> list;
        Cacheable equalObject;
        boolean needNotify = false;
        if ((list = objectsByHash.get(classHashCode)) != null) {
            if ((equalObject = findEqualObject(cacheable, list)) != null) {
                // compareWithCache returning false makes the new object replace the old one at the
                // end of the list; true keeps the old copy.
                if (!equalObject.compareWithCache(cacheable)) {
                    list.remove(equalObject);
                    list.add(cacheable);
                }
            } else {
                list.add(cacheable);
            }
            needNotify = true;
        } else {
            list = new ArrayList<>();
            objectsByHash.put(classHashCode, list);
            // The list was just created empty, so this check always passes and the object is
            // added.
            if (findEqualObject(cacheable, list) == null) {
                list.add(cacheable);
            }
        }
        if (!needNotify) return;
        notifyUpdate(cacheable);
    }

    /**
     * generalCacheKey groups objects and listeners; compareWithCache returning true keeps the
     * cached copy during update.
     */
    public interface Cacheable {

        String generalCacheKey();

        boolean compareWithCache(Cacheable cacheable);
    }

    public interface CacheListener<T> {

        void onObjectUpdate(T target);
    }
}
