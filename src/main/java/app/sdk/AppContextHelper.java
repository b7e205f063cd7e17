package app.sdk;

import android.content.Context;

/**
 * The app's context for code that has none at hand (AppContext).
 */
public final class AppContextHelper {

    private AppContextHelper() {
    }

    public static Context appContext() {
        return AppContext.getContext();
    }
}
