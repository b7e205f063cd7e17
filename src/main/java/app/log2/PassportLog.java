/*
 * Routes the passport module's log messages to the ILogHandler exposed by PassportAbility's
 * adapter, or to android.util.Log at the matching level when there is no adapter or handler. Each
 * level has a one-argument form that uses the "Passport" tag and a two-argument form that does the
 * work. The two-argument forms drop a null message and replace a null tag with that default. They
 * look the handler up again on every call, so a handler installed later takes effect at once.
 */
package app.log2;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.sdk.passport.account.base.PassportAbility;
import com.r2.diablo.sdk.passport.account.base.log.ILogHandler;

public class PassportLog {
    private static final String TAG = "Passport";

    /**
     * Returns null when no adapter is set, which sends callers to the android.util.Log fallback; a
     * null result from the adapter's own getLogHandler has the same effect.
     */
    @Nullable
    private static ILogHandler getLogHandler() {
        if (PassportAbility.getPassportAdapter() == null) {
            return null;
        }
        return PassportAbility.getPassportAdapter().getLogHandler();
    }

    public static void debug(String msg) {
        logDebug(TAG, msg);
    }

    public static void error(String msg) {
        logError(TAG, msg);
    }

    public static void logDebug(String msg) {
        logDebug(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        // A null message is dropped silently rather than being logged as the text "null".
        if (msg == null) {
            return;
        }
        tag = orDefaultTag(tag);
        msg = toSafeString(msg);
        ILogHandler logHandler = getLogHandler();
        if (logHandler != null) {
            logHandler.logd(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    @Deprecated
    public static void logError(String msg) {
        logError(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        if (msg == null) {
            return;
        }
        tag = orDefaultTag(tag);
        msg = toSafeString(msg);
        ILogHandler logHandler = getLogHandler();
        if (logHandler != null) {
            logHandler.loge(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    @Deprecated
    public static void logInfo(String msg) {
        logInfo(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        if (msg == null) {
            return;
        }
        msg = toSafeString(msg);
        tag = orDefaultTag(tag);
        ILogHandler logHandler = getLogHandler();
        if (logHandler != null) {
            logHandler.logi(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void logWarn(String msg) {
        logWarn(TAG, msg);
    }

    public static void logWarn(String tag, String msg) {
        if (msg == null) {
            return;
        }
        tag = orDefaultTag(tag);
        msg = toSafeString(msg);
        ILogHandler logHandler = getLogHandler();
        if (logHandler != null) {
            logHandler.logw(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    /**
     * String.valueOf returns a non-null String unchanged, and every caller filters out null first,
     * so this never produces "null" here.
     */
    @NonNull
    private static String toSafeString(String msg) {
        return String.valueOf(msg);
    }

    @NonNull
    private static String orDefaultTag(String tag) {
        return tag == null ? TAG : tag;
    }
}
