package com.r2.diablo.arch.component.maso.core.network.datadroid.cache;

import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Controller of globals cached data to synchronize cache data to Ui
 *
 */

public class GlobalCacheController {

    /**
     * Created lazily on first call. Every method that touches the maps first checks that it is on
     * the main thread.
     */
    private static GlobalCacheController instance;

    /**
     * Observables are grouped by the hash code of their concrete class, and each group holds at
     * most one observable per cache key. Observers are keyed by cache key alone, so observables of
     * different classes that share a key notify the same observers.
     */
    private SparseArray<List<GlobalCacheController.CacheObservable>> observablesByType;
    private HashMap<String, List<GlobalCacheController.CachedObjectObserver>> observersByKey;

    private GlobalCacheController() {
        observablesByType = new SparseArray<List<GlobalCacheController.CacheObservable>>();
        observersByKey = new HashMap<String, List<GlobalCacheController.CachedObjectObserver>>();
    }

    public static GlobalCacheController getInstance() {
        if ( instance == null )
            instance = new GlobalCacheController();

        return instance;
    }

    /**
     * Register a pair of CacheObservable and CachedObjectObserver when you have a cached object.
     * So when you update the object, it will jump to onObjectUpdate method to update UI.
     * @param observable should have a unique cache key to filter
     * @param observer should be bound with observable, precising their relation that which observable
     *                 to notify which binded observer to do something.
     */
    public void register(@NonNull CacheObservable observable, @NonNull CachedObjectObserver observer ) {
        assertMainThread();
        int classTypeHashCode = observable.getClass().hashCode();
        List<CacheObservable> existingObservables = observablesByType.get(classTypeHashCode);
        if ( existingObservables == null ) {
            existingObservables = new ArrayList<CacheObservable>();
            observablesByType.put(classTypeHashCode, existingObservables);
        }
        // If an observable with the same key is already stored, that one is kept and the new one
        // is dropped. The observer below is still bound to the key.
        CacheObservable existing = findSameKeyObservable( observable, existingObservables );
        if ( existing == null ) {
            existingObservables.add(observable);
        }
        String genKey = observable.generalCacheKey();
        List<CachedObjectObserver> existingObservers = observersByKey.get(genKey);
        if ( existingObservers == null ) {
            existingObservers = new ArrayList<CachedObjectObserver>();
            observersByKey.put(genKey, existingObservers);
        }
        // An observer already bound to this key (by equals) is not added twice, so it is notified
        // once per update.
        if ( ! existingObservers.contains(observer))
            existingObservers.add(observer);
    }



    /**
     * Notify the binded observers when invoking this method.
     * In normal scene, you should notify the observers after you update their correlative ui.
     * @param observable the observables to notify their relative observers.
     */
    public void notifyObservers(@NonNull CacheObservable observable) {
        assertMainThread();
        String genKey = observable.generalCacheKey();
        if ( !observersByKey.containsKey(genKey) ) {
            return;
        }
        List<CachedObjectObserver> existingObservers = observersByKey.get(genKey);
        if ( existingObservers != null ) {
            List<CachedObjectObserver> snapshot = new ArrayList<CachedObjectObserver>(existingObservers);
            int len = snapshot.size();
            // The list is copied once. Observers appended during this loop are not called in this
            // pass.
            for ( int i = 0; i < len; i++ ) {
                CachedObjectObserver observer = snapshot.get(i);
                observer.onObjectUpdate( observable );
            }
        }
    }

    /**
     * Unregister the observer from observable to prevent from notifying when the
     * cached object changed its value.
     */
    public void unregister(@NonNull CacheObservable observable, @NonNull CachedObjectObserver observer) {
        assertMainThread();
        int key = observable.getClass().hashCode();
        List<CacheObservable> existingObservables = observablesByType.get(key);
        if ( existingObservables != null ) {
            // This removes by equals on the given instance, not by key. A different object with
            // the same key leaves the stored observable in place.
            existingObservables.remove(observable);
        }
        String genKey = observable.generalCacheKey();
        // The observer list for the key is kept even when it becomes empty.
        if ( observersByKey.containsKey(genKey) ) {
            List<CachedObjectObserver> existingObserver = observersByKey.get(genKey);
            if ( existingObserver != null )
                existingObserver.remove(observer);
        }

    }

    /**
     * Update the observable if its update condition is true
     * Update condition rules at observable's {@link CacheObservable#compareWithCache(CacheObservable)}
     * @param fromData the changed data to request from last time updated data
     */
    public void updateObservable( @NonNull CacheObservable fromData ) {
        assertMainThread();
        List<CacheObservable> existingObservables;
        int typeForUpdate = fromData.getClass().hashCode();
        boolean needUpdate = false;

        existingObservables = observablesByType.get( typeForUpdate );
        // If no observable of this class was ever registered, nothing is stored or notified and
        // the update is dropped.
        if ( ( existingObservables != null ) ) {
            CacheObservable observable = findSameKeyObservable(fromData, existingObservables);
            // A new key within a known class is stored and notified.
            if ( observable == null ) {
                existingObservables.add(fromData);
                needUpdate = true;
            } else {
                // Same key but different content (compareWithCache false): the cached entry is
                // replaced and observers are notified. If compareWithCache returns true, no
                // notification is sent.
                if ( ! observable.compareWithCache(fromData)) {
                    existingObservables.remove(observable);
                    existingObservables.add(fromData);
                    needUpdate = true;
                } else
                    needUpdate = false;

            }
        }
        if ( !needUpdate ) {
            return;
        }
        notifyObservers(fromData);
    }

    /**
     * Get the observable from existing cache whose the same key with input observable
     * @param checked the new input observable to be compared with existing data
     * @param existingObservables the collection source to compare the cached data
     */
    @Nullable
    private CacheObservable findSameKeyObservable(@NonNull CacheObservable checked, @NonNull List<CacheObservable> existingObservables ) {
        // Returns the first stored observable whose key equals the checked one. Returns null when
        // the list is empty or nothing matches.
        if ( !existingObservables.isEmpty() ) {
            String fromDataKey = checked.generalCacheKey();
            for ( CacheObservable observable : existingObservables ) {
                if ( observable.generalCacheKey().equals(fromDataKey)) {
                    return observable;
                }
            }
        }
        return null;
    }

    private void assertMainThread() {
        // Also throws on a thread that has no Looper, because myLooper() is then null.
        if ( Looper.myLooper() != Looper.getMainLooper() ) {
            throw new IllegalThreadStateException("can not invoke this method on non-ui-thread");
        }
    }

    //<editor-fold desc="type define">
    /**
     * Define the construction of observable
     */
    public interface CacheObservable {

        /**
         * Each observable must have the unique key to indicate its register,
         * thus that it can find it during notifying observers
         * @return the key stand for the observable
         */
        String generalCacheKey();

        /**
         * Compare this observable with the given one to find if they have the same semantics.
         *
         * @param checkedObservable the checked observable to match
         * @return whether the two cache has the same semantics, return false if two observables have the
         * same {@link #generalCacheKey()} but different semantics.
         */
        boolean compareWithCache(CacheObservable checkedObservable);
    }

    /**
     * Observers which are bound with {@link CacheObservable} must implements this interface to
     * receive the event from the bound observable. {@link #onObjectUpdate(Object)} is called on the UI thread.
     * @param <T> the type of the observed object.
     */
    public interface CachedObjectObserver<T> {

        /**
         * Called with the updated observable.
         */
        void onObjectUpdate(T observable);
    }
    //</editor-fold>
}
