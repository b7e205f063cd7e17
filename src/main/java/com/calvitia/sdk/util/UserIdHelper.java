/*
 * Reads user ids by calling getUserId reflectively on a Context or on UserHandle, and maps the
 * host uid to the current user.
 */
package com.calvitia.sdk.util;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

public class UserIdHelper {


    public static final int INVALID_USER_ID = -10000;

    public static int getUserIdFromContext(android.content.Context context) {
        try {
            return (int) RefHelper.callMethod(context, "getUserId");
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        // Any reflection failure is logged and yields 0, not INVALID_USER_ID; getUserId below does
        // the same.
        return 0;
    }


    public static int getCurrentUserId() {
        return getUserId(HostContext.getUid());
    }

    /**
- Mapping uid -> User Id
     */
    public static int getUserId(int appId) {
        try {
            return (int) RefHelper.callStaticMethod(android.os.UserHandle.class, "getUserId", appId);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
        return 0;
    }

}
