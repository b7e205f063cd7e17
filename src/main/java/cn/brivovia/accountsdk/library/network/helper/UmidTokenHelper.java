/*
 * Fetches a token by reflection. It loads a class by name through the application class loader,
 * calls that class's static no-argument get() to obtain an object, then calls getTokenCache on
 * that object. Any exception or null result yields "", so callers never receive null.
 */
package cn.brivovia.accountsdk.library.network.helper;

import app.sdk.AppContext;

import java.lang.reflect.Method;

public class UmidTokenHelper {

    public static String getUmidToken() {
        String value = "";
        try {
            Object ojbect = null;
            Method m;
            Class<?> clazz = Class.forName("hj.g", false, AppContext.getContext().getApplicationContext().getClassLoader());
            m = clazz.getDeclaredMethod("get");
            if (m == null) {
                return "";
            }
            ojbect = m.invoke(null);
            m = clazz.getDeclaredMethod("getTokenCache");
            if (m == null) {
                return "";
            }
            // Allows the call even when getTokenCache is not public.
            m.setAccessible(true);
            value = (String) m.invoke(ojbect);
        } catch (Exception e) {
            return "";
        }
        if (value == null) {
            return "";
        }
        return value;
    }
}
