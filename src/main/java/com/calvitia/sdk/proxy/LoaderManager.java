/*
 * Splits Android-style uids into a user id and an app id, using a fixed block of 100000 uids per
 * user, and builds UserHandle objects through reflection. The current user id is derived from the
 * host uid, while the owner, system and primary user ids are all fixed at 0.
 */
package com.calvitia.sdk.proxy;

import android.os.UserHandle;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

public class LoaderManager {

    public static int invalidId = -1;
    public static final boolean enabled = true;
    public static final int DEFAULT_USER = 0;
    /**
     * Number of uids reserved for each user; a uid is userId * PER_USER_RANGE + appId.
     */
    public static final int PER_USER_RANGE = 100000;
    public static final int DEFAULT_TASK = 0;

    public static int makeUid(int userId, int appId) {
        // The app id is reduced modulo the range first, so makeUid(2, 100123) gives 200000 + 123 =
        // 200123.
        return userId * PER_USER_RANGE + appId % PER_USER_RANGE;
    }

    public static int getCurrentUserId() {
        return getUserIdOf(HostContext.getUid());
    }

    public static int getAppId(int uid) {
        return toAppId(uid);
    }

    public static UserHandle getUserHandle(int userId) {
        try {
            // Any failure in the reflective call to UserHandle.of is logged and yields null, so
            // callers must handle null.
            return (UserHandle) RefHelper.callStaticMethod(UserHandle.class, "of", Integer.valueOf(userId));
        } catch (Throwable throwable) {
            AppLogger.e(throwable);
            return null;
        }
    }

    public static int toAppId(int uid) {
        // For example, 200123 gives 123; a negative uid gives a negative or zero result, because
        // Java's % keeps the dividend's sign.
        return uid % PER_USER_RANGE;
    }

    /**
     * Returns the user id a uid belongs to, or 0 for a negative uid.
     */
    public static int getUserIdOf(int uid) {
        if (uid < 0) {
            return 0;
        }
        // For example, 200123 / 100000 gives user 2.
        return uid / PER_USER_RANGE;
    }

    public static boolean isEqual(int n, int m) {
        return n == m;
    }

    public static int getOwnerUserId() {
        return 0;
    }

    public static int getSystemUserId() {
        return 0;
    }

    public static int getPrimaryUserId() {
        return 0;
    }
}
