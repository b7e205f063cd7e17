// Stand-in for the PHA (progressive hybrid app) container SDK: small helpers of the container.
package com.taobao.pha.core.utils;

import android.util.Log;

public class CommonUtils {
    public static String getErrorMessage(Throwable e) {
        return e == null ? "" : Log.getStackTraceString(e);
    }
}
