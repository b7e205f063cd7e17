package app.prefs2;

import android.app.Application;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

/**
 * SDK environment holding the application and key-value storage
 */
public class SdkEnvironment {
    /**
     * Process-wide singleton. application and keyValueStorage stay null until their setters run.
     */
    private static SdkEnvironment instance;
    private Application application;
    private IKeyValueStorage keyValueStorage;

    /**
     * Static method to get the instance of the class, using double-checked locking.
     *
     * @return SdkEnvironment instance
     */
    public static SdkEnvironment getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SdkEnvironment.class) {
                if (instance == null) {
                    instance = new SdkEnvironment();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance().
     */
    private SdkEnvironment() { }
    public Application getApplication() {
        return application;
    }
    @Deprecated
    public IKeyValueStorage getKeyValueStorage() {
        return keyValueStorage;
    }
    public void setApplication(Application application) {
        this.application = application;
    }
    @Deprecated
    public void setKeyValueStorage(IKeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
    }
}
