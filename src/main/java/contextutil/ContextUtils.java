package contextutil;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context helpers for Java callers.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    /**
     * The activity behind the context, unwrapping context wrappers; the context itself when no
     * activity is found.
     */
    public static Context resolveContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current) {
                break;
            }
            current = base;
        }
        return context;
    }
}
