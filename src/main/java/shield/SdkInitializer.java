package shield;

import android.content.Context;

import com.ali.money.shield.sdk.cleaner.core.ManagerCreator;

/**
 * Initialises the cleaner SDK once per process with the application context.
 */
public class SdkInitializer {

    private static volatile boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        // ManagerCreator keeps the first context it gets, so the application context is handed in.
        ManagerCreator.getInstance(context.getApplicationContext());
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
