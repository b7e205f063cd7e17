package imageinit;

import android.content.Context;

import app.imageloader.BuildConfig;

/**
 * Start-up of the image loading pipeline: init keeps the application, start opens it for loads.
 * Request tracing (trace id in the User-Agent of image downloads) is on in debug builds, once
 * started.
 */
public final class ImageLoaderInitializer {

    private static Context sContext;
    private static volatile boolean sStarted;

    private ImageLoaderInitializer() {
    }

    public static void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    /** Does nothing before init. */
    public static void start() {
        if (sContext != null) {
            sStarted = true;
        }
    }

    public static boolean isTraceEnabled() {
        return sStarted && BuildConfig.DEBUG;
    }
}
