/*
 * Reports whether a class loaded by reflection is present and declares startQuickRPByNative; a
 * missing class or any exception gives false.
 */
package app.sdk;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * RNRP的支持
 */

public class RnrpSupport {

    public static boolean isRnrpAvailable() {
        boolean isAvailable = false;
        try {
            // Passing false loads the class without running its static initializer.
            Class<?> cls = Class.forName("cn.selberix.ieu.rnrp.RNRPManager", false,
                    AppContext.getContext().getApplicationContext().getClassLoader());
            // Only methods declared on that class itself count, not inherited ones.
            Method[] methods = cls.getDeclaredMethods();
            for (Method m : methods) {
                if (TextUtils.equals(m.getName(), "startQuickRPByNative")) {
                    isAvailable = true;
                    break;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return isAvailable;
    }
}
