/*
 * Reads values from a possibly null Bundle with lenient typing, so a value stored as another type
 * still comes back usable. Number getters accept any Number or a parsable String. The boolean
 * getter accepts a Boolean or the strings true and false in any case, and the string getter
 * accepts any object through toString. Object getters catch and log every Throwable. A null
 * bundle, a missing key or an unusable value gives the default, or null for the object getters.
 */
package app.device;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import log.Logger2;

import java.io.Serializable;
import java.util.List;

public class BundleUtil {
    public static boolean getBoolean(Bundle bundle, String key){
        return getBooleanOrDefault(bundle, key, false);
    }

    /**
     * Any other string, such as "yes" or "1", leaves the default, and so does any value that is
     * neither a Boolean nor a String.
     */
    public static boolean getBooleanOrDefault(Bundle bundle, String key, boolean defaultValue){
        if (bundle != null) {
            Object val = bundle.get(key);
            if (val instanceof Boolean){
                defaultValue = (Boolean)val;
            }else if (val instanceof String){
                String str = (String)val;
                if ("true".equals(str.toLowerCase())) {
                    defaultValue = true;
                } else if ("false".equals(str.toLowerCase())) {
                    defaultValue = false;
                }
            }
        }
        return defaultValue;
    }

    public static Bundle getBundle(Bundle bundle, String key){
        Bundle bun = null;
        if (bundle != null) {
            try {
                bun = bundle.getBundle(key);
            }catch (Throwable e){
                Logger2.warn(e);
            }
        }
        return bun;
    }

    public static float getFloat(Bundle bundle, String key){
        return getFloatOrDefault(bundle, key, 0);
    }

    public static float getFloatOrDefault(Bundle bundle, String key, float defaultValue){
        if (bundle != null) {
            Object val = bundle.get(key);
            // A stored double 2.5 becomes 2.5f. A String such as "1.5" is parsed, and an empty or
            // unparsable one keeps the default.
            if (val instanceof Number){
                defaultValue = ((Number)val).floatValue();
            }else if (val instanceof String){
                String floatStr = (String)val;
                if (!TextUtils.isEmpty(floatStr)){
                    try {
                        defaultValue = Float.parseFloat(floatStr);
                    } catch (Exception e) {
                        // keep the default value
                    }
                }
            }
        }
        return defaultValue;
    }

    public static int getInt(Bundle bundle, String key){
        return getIntOrDefault(bundle, key, 0);
    }

    public static int getIntOrDefault(Bundle bundle, String key, int defaultValue){
        if (bundle != null) {
            Object val = bundle.get(key);
            // Any Number is narrowed with intValue, so a stored double 3.9 gives 3. A String must
            // be a plain integer, so "12" gives 12 but "12.0" keeps the default.
            if (val instanceof Number){
                defaultValue = ((Number)val).intValue();
            }else if (val instanceof String){
                String intStr = (String)val;
                if (!TextUtils.isEmpty(intStr)){
                    try {
                        defaultValue = Integer.parseInt(intStr);
                    } catch (Exception e) {
                        // keep the default value
                    }
                }
            }
        }
        return defaultValue;
    }

    public static long getLong(Bundle bundle, String key){
        return getLongOrDefault(bundle, key, 0);
    }

    public static long getLongOrDefault(Bundle bundle, String key, long defaultValue){
        if (bundle != null){
            Object val = bundle.get(key);
            // Same rules as getIntOrDefault, but with longValue and Long.parseLong, so values
            // beyond int range are kept whole.
            if (val instanceof Number){
                defaultValue = ((Number)val).longValue();
            }else if (val instanceof String){
                String longStr = (String)val;
                if (!TextUtils.isEmpty(longStr)){
                    try {
                        defaultValue = Long.parseLong(longStr);
                    } catch (Exception e) {
                        // keep the default value
                    }
                }
            }
        }
        return defaultValue;
    }

    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key){
        T t = null;
        if (bundle != null) {
            try {
                t = bundle.getParcelable(key);
            }catch (Throwable e){
                Logger2.warn(e);
            }
        }
        return t;
    }

    public static <T extends Parcelable> List<T> getParcelableList(Bundle bundle, String key){
        List<T> values = null;
        if (bundle != null) {
            try {
                // The cast to List<T> is unchecked, so elements of another Parcelable type are not
                // caught here and fail only where the caller uses them as T.
                values = (List<T>) bundle.getParcelableArrayList(key);
            }catch (Throwable e){
                Logger2.warn(e);
            }
        }
        return values;
    }

    public static <T extends Serializable> T getSerializable(Bundle bundle, String key){
        T t = null;
        if (bundle != null){
            try{
                // The cast to T is erased, so a stored Serializable of another type passes through
                // and fails only where the caller uses it as T.
                t = (T) bundle.getSerializable(key);
            }catch (Throwable e){
                Logger2.warn(e);
            }
        }
        return t;
    }

    public static String getString(Bundle bundle, String key){
        return getStringOrDefault(bundle, key, null);
    }

    public static String getStringOrDefault(Bundle bundle, String key, String defaultValue){
        if (bundle != null) {
            Object val = bundle.get(key);
            // Non-string values are converted with toString, so an Integer 5 gives "5". Only a
            // missing or null value keeps the default.
            if (val != null) {
                if (val instanceof String){
                    defaultValue = (String) val;
                }else {
                    defaultValue = val.toString();
                }
            }
        }
        return defaultValue;
    }
}
