/*
 * Lazily picks one shared privacy key-value storage, using a single lock and a volatile field that
 * is checked twice. getOrCreateStorage builds it only when the MMKV class can be loaded. It
 * prefers a wrapper over the base storage when that class exists and an app is registered, and
 * uses default storage when that class is missing. getPrivacyStorage calls it under the same lock.
 * If the result is still null, it falls back to default storage when a context exists, or
 * otherwise to the shared no-op NULL storage.
 */
package app.privacy.storage;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.base.storage.DefaultLocalStorage;
import com.r2.diablo.oneprivacy.base.storage.DiabloLocalStorage;
import com.r2.diablo.oneprivacy.base.storage.ILocalStorage;
import com.r2.diablo.oneprivacy.base.storage.NullLocalStorage;

public class LocalStorageProvider {

    private final static Object lock = new Object();

    /**
     * Volatile, so the unlocked null check in getOrCreateStorage sees a fully published instance
     * before it skips the lock.
     */
    private static volatile ILocalStorage localStorage = null;

    /**
     * Shared no-op storage returned when nothing better can be built; currentStorage starts out
     * pointing at it.
     */
    public static final ILocalStorage NULL = new NullLocalStorage();
    public static ILocalStorage currentStorage = NULL;

    public static ILocalStorage getOrCreateStorage(String fileName, boolean multiProcess) {
        // 仅在 MMKV 可用时创建 storage
        if (null == localStorage) {
            // Locks the same lock object that getPrivacyStorage holds.
            synchronized (lock) {
                if (null == localStorage) {
                    try {
                        // Probes whether MMKV can be loaded; if not, the outer catch swallows the
                        // error and the method returns null.
                        Class.forName("com.tencent.mmkv.MMKV");

                        try {
                            // If the base storage class cannot be loaded, the inner catch uses
                            // default storage under the caller's file name, but only when a
                            // context exists.
                            Class.forName("com.r2.diablo.base.localstorage.DiablobaseLocalStorage");

                            // public-base
                            if (!DiablobaseApp.getApps(OnePrivacyManager.get().getContext()).isEmpty()) {
                                localStorage = new DiabloLocalStorage(DiablobaseLocalStorage.getInstance("diablo-privacy", true));
                            } else {
                                if (OnePrivacyManager.get().getContext() != null) {
                                    currentStorage = DefaultLocalStorage.getInstance(fileName, multiProcess);
                                }
                            }
                        } catch (ClassNotFoundException e) {
                            if (OnePrivacyManager.get().getContext() != null) {
                                localStorage = DefaultLocalStorage.getInstance(fileName, multiProcess);
                            }
                        }
                    } catch (ClassNotFoundException ignore) {

                    }
                }
            }
        }
        return localStorage;
    }

    public static ILocalStorage getPrivacyStorage() {
        synchronized (lock) {
            if (null == localStorage) {
                // Reentrant: getOrCreateStorage takes the same lock again, which this thread
                // already holds.
                localStorage = getOrCreateStorage("diablo-privacy", true);
            }
            // Fallback path: with a context, default storage named "diablo-privacy" in
            // multi-process mode is recorded in currentStorage and returned; without one, callers
            // get NULL rather than null.
            if (localStorage == null) {
                if (OnePrivacyManager.get().getContext() != null) {
                    currentStorage = DefaultLocalStorage.getInstance("diablo-privacy", true);
                    return currentStorage;
                }
                return NULL;
            }
            return localStorage;
        }
    }
}
