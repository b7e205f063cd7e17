package app.activity;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.componnent.gundamx.core.DiabloGundamxObserver;
import com.r2.diablo.arch.componnent.gundamx.core.Environment;
import com.r2.diablo.arch.componnent.gundamx.core.EnvironmentImpl;
import com.r2.diablo.arch.componnent.gundamx.core.IStatDelegate;
import com.r2.diablo.arch.componnent.gundamx.core.NotificationCenter;
import com.r2.diablo.arch.componnent.gundamx.core.StatManager;

import java.util.HashMap;

/**
 * <h3>FrameworkManager Object</h3>
 *
 */
public final class FrameworkManager {

    /**
     * volatile so the double-checked locking in getInstance never sees a partly built instance.
     */
    private static volatile FrameworkManager instance;

    private HashMap<String, Class<? extends DiabloGundamxObserver>> observers = new HashMap<String, Class<? extends DiabloGundamxObserver>>();

    private FrameworkConfig config;

    private Environment environment;

    private boolean started;

    /**
     * Must be started in UI thread
     */
    private static void checkMainThread() {

        // Compares loopers, so any thread other than the main one throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {

            throw new RuntimeException("Framework must be started in UI Thread");
        }
    }

    /**
     * Get application context with static method
     *
     * @return application context, or null if the framework is not started
     */
    public static Context getContext() {

        // Returns null before start; afterwards, the application context passed to start.
        if (!FrameworkManager.getInstance().isStarted()) {

            return null;
        }

        return FrameworkManager.getInstance().getEnvironment().getApplicationContext();
    }

    /**
     * @return the instance of FrameworkManager.
     */
    public static FrameworkManager getInstance() {

        if (instance == null) {

            synchronized (FrameworkManager.class) {

                if (instance == null) {

                    instance = new FrameworkManager();
                }
            }
        }

        return instance;
    }

    private FrameworkManager() {

    }

    /**
     * Set config object, falling back to a default config object
     * @param config if this is null, config will create with default params
     */
    private void setConfig(FrameworkConfig config) {

        if (config == null) {

            // A null config is replaced by the default-constructed one, so getConfig is non-null
            // after start; it is still null before start.
            this.config = new FrameworkConfig();
        } else {
            this.config = config;
        }
    }

    /**
     * Get config object
     */
    public FrameworkConfig getConfig() {

        return config;
    }

    /**
     * Get environment object
     */
    public Environment getEnvironment() {

        return environment;
    }

    /**
     * The framework is started or not
     */
    public synchronized boolean isStarted() {

        return started;
    }

    /**
     * Register observer object, unless one is already registered for the token
     */
    public void registerObserver(String token, Class<? extends DiabloGundamxObserver> observerClass) {

        // The first class registered for a token wins; later registrations for it are ignored.
        if (!observers.containsKey(token)) {
            observers.put(token, observerClass);
        }
    }

    /**
     * Returns the live map, so changes through it affect the registry.
     */
    public HashMap<String, Class<? extends DiabloGundamxObserver>> getObservers() {

        return observers;
    }

    /**
     * @param delegate the delegate for stat manager.
     */
    public void setStatDelegate(IStatDelegate delegate) {

        ServiceManager.getInstance()
                .getService(StatManager.class).setStat(delegate);

    }

    /**
     * Starts the framework once; must be called on the UI thread.
     */
    public void start(@NonNull Context context, FrameworkConfig config) {
        // Only the first call has effect; later calls, even with another config, return here.
        if (started) {
            return;
        }
        started = true;

        checkMainThread();

        setConfig(config);

        environment = new EnvironmentImpl();
        environment.setApplicationContext(context);

        // The constructor makes this the static FragmentCenter instance, so
        // FragmentCenter.getInstance refers to it.
        FragmentCenter fragmentCenter = new FragmentCenter();
        fragmentCenter.setEnvironment(environment);
        environment.setFragmentCenter(fragmentCenter);

        //设置拦截器，让拦截器持有 environment。
        FragmentInterceptor fi = this.config.getInterceptor();
        if (fi != null) {
            fi.setEnvironment(environment);
        }
        // Set even when null, so the environment's interceptor always matches the config.
        environment.setInterceptor(fi);

        NotificationCenter notificationCenter = new NotificationCenter();
        // Runs on the UI thread, as checked above.
        notificationCenter.initHandler();

        environment.setNotificationCenter(notificationCenter);
    }
}
