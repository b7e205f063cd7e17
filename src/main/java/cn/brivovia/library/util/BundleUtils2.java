/*
 * Static helpers that read typed values out of an Android Bundle leniently and convert between
 * bundles and maps. The number and boolean getters fetch the raw value with Bundle.get and accept
 * either a matching boxed type or a String they can parse. In every other case (null bundle,
 * missing key, another type, unparseable text) they return the caller's default. The object
 * getters wrap the typed Bundle accessors, log any Throwable as a warning and return null. All
 * methods are static and share no state.
 */
package cn.brivovia.library.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;

import log.Logger2;

/**
 * Bundle Utils
 *
 */
public class BundleUtils2 {

    @NonNull
    public static HashMap<String, Object> toMap(Bundle bundle) {

        // Null and empty bundles both give a fresh empty map, so callers never receive null.
        if (bundle == null || bundle.isEmpty()) {
            return new HashMap<>(0);
        }

        HashMap<String, Object> map = new HashMap<>(bundle.size());

        Set<?> keys = bundle.keySet();

        // Bundle keys are Strings, so toString keeps the key as it is; null keys are skipped
        // rather than stored.
        for (Object key : keys) {
            if (key != null) {
                String okey = key.toString();
                map.put(okey, bundle.get(okey));
            }
        }
        return map;
    }

    public static boolean getBoolean(Bundle b, String key) {
        return getBoolean(b, key, false);
    }

    /**
     * The parameter d doubles as the result. A Boolean value is used directly. A String only
     * counts when it lower-cases to exactly "true" or "false", so "TRUE" gives true while "yes" or
     * " true" leave the default untouched.
     */
    public static boolean getBoolean(Bundle b, String key, boolean d) {
        if (b != null) {
            Object ret = b.get(key);
            if (ret instanceof Boolean) {
                d = (Boolean) ret;
            } else if (ret instanceof String) {
                String str = (String) ret;
                if ("true".equals(str.toLowerCase())) {
                    d = true;
                } else if ("false".equals(str.toLowerCase())) {
                    d = false;
                }
            }
        }
        return d;
    }

    public static Bundle getBundle(Bundle b, String key) {
        // A null bundle, and any Throwable from the lookup (logged as a warning), both give null.
        if (b != null) {
            try {
                return b.getBundle(key);
            } catch (Throwable e) {
                Logger2.warn(e);
            }
        }

        return null;
    }

    public static float getFloat(Bundle b, String key) {
        return getFloat(b, key, 0.0f);
    }

    public static float getFloat(Bundle b, String key, float d) {
        if (b != null) {
            Object ret = b.get(key);
            // Any Number subtype is accepted and narrowed with floatValue, e.g. a stored Long 3
            // gives 3.0f. A String such as "1.5" is parsed to 1.5f, while empty or unparseable
            // text like "abc" keeps d.
            if (ret instanceof Number) {
                d = ((Number) ret).floatValue();
            } else if (ret instanceof String) {
                String str = (String) ret;
                if (!TextUtils.isEmpty(str)) {
                    try {
                        d = Float.parseFloat(str);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return d;
    }

    public static int getInt(Bundle b, String key) {
        return getInt(b, key, 0);
    }

    public static int getInt(Bundle b, String key, int d) {
        if (b != null) {
            Object ret = b.get(key);
            // intValue truncates, so a Double 2.9 gives 2, and a Long outside int range keeps only
            // its low 32 bits. The String "2.9" fails Integer.parseInt and keeps d.
            if (ret instanceof Number) {
                d = ((Number) ret).intValue();
            } else if (ret instanceof String) {
                String str = (String) ret;
                if (!TextUtils.isEmpty(str)) {
                    try {
                        d = Integer.parseInt(str);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return d;
    }

    public static long getLong(Bundle b, String key) {
        return getLong(b, key, 0L);
    }

    public static long getLong(Bundle b, String key, long d) {
        if (b != null) {
            Object ret = b.get(key);
            // longValue truncates fractions and clamps large doubles, e.g. Double 1e20 gives
            // Long.MAX_VALUE. Strings must be plain integers: "12L" or "1.0" fail parsing and keep
            // d.
            if (ret instanceof Number) {
                d = ((Number) ret).longValue();
            } else if (ret instanceof String) {
                String str = (String) ret;
                if (!TextUtils.isEmpty(str)) {
                    try {
                        d = Long.parseLong(str);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return d;
    }

    public static <T extends Parcelable> T getParcelable(Bundle b, String key) {
        if (b != null) {
            try {
                return b.getParcelable(key);
            } catch (Throwable e) {
                Logger2.warn(e);
            }
        }
        return null;
    }

    public static <T extends Parcelable> List<T> getParcelableList(Bundle b, String key) {
        if (b != null) {
            try {
                return b.getParcelableArrayList(key);
            } catch (Throwable e) {
                Logger2.warn(e);
            }
        }
        return null;
    }

    public static <T extends Serializable> T getSerializable(Bundle b, String key) {
        if (b != null) {
            try {
                // The cast to T is unchecked, so a stored object of another Serializable type
                // passes here and only fails where the caller uses it as T.
                return (T) b.getSerializable(key);
            } catch (Throwable e) {
                Logger2.warn(e);
            }
        }

        return null;
    }

    public static String getString(Bundle b, String key) {
        return getString(b, key, null);
    }

    public static String getString(Bundle b, String key, String d) {
        if (b != null) {
            // Any non-null value is accepted. Non-strings are rendered with toString, e.g. an
            // Integer 42 gives "42"; only a null bundle, a missing key or a null value leaves d.
            Object ret = b.get(key);
            if (ret != null) {
                if (ret instanceof String) {
                    d = (String) ret;
                } else {
                    d = ret.toString();
                }
            }
        }
        return d;
    }

    /**
     * 将MAP结构转换成BUNDLE结构
     *
     * @return Bundle
     */
    @NonNull
    public static Bundle toBundle(Map<String, String> args) {
        // Null or empty input gives an empty Bundle, never null. Every entry is stored with
        // putString, null values included, and null keys are skipped.
        if (args == null || args.isEmpty()) {
            return new Bundle();
        }

        Bundle bundle = new Bundle();
        Set<?> keys = args.keySet();

        for (Object key : keys) {
            if (key != null) {
                bundle.putString(key.toString(), args.get(key));
            }
        }

        return bundle;
    }

}
