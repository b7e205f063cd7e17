package com.calvitia.sdk.core;

import android.os.UserHandle;

/**
 * Method hook for calls that also carry a user id: besides the package helpers of MethodHook it
 * moves the task queries (maxNum, flags, userId) to the host's user.
 */
public class Hook_Filter extends MethodHook {

    /**
     * Sets the trailing Integer argument, the user id, to the host's user.
     */
    public static void fixTaskArgs(Object[] args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Integer) {
            args[args.length - 1] = UserHandle.myUserId();
        }
    }
}
