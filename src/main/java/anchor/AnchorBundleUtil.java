/*
 * Copies scalar Bundle entries into another Bundle as Strings: strings, numbers and booleans are
 * written with putString under the same key, and every other value type is skipped. copyParams
 * does the same conversion but only for keys that start with the parameter prefix.
 */
package anchor;

import android.os.Bundle;

import java.util.Set;

public class AnchorBundleUtil {
    // 将 from 中的字符串、数字、布尔值以字符串形式写入 to
    public static Bundle copyValues(Bundle to, Bundle from) {
        // A null target or source returns the target unchanged, and that target may itself be
        // null.
        if (to == null || from == null) {
            return to;
        }
        Set<String> keySet = from.keySet();
        for (String key : keySet) {
            // Example: an Integer 5 becomes "5" and a Boolean true becomes "true", while a
            // Parcelable or nested Bundle is left out.
            Object obj = from.get(key);
            if (obj instanceof CharSequence) {
                putPrimitive(to, key, obj);
            } else if (obj instanceof Number) {
                putPrimitive(to, key, obj);
            } else if (obj instanceof Boolean) {
                putPrimitive(to, key, obj);
            }
        }
        return to;
    }

    // 同 copyValues，但只复制以 KEY_PARAM_PREFIX 开头的键
    public static Bundle copyParams(Bundle to, Bundle from) {
        if (to == null || from == null) {
            return to;
        }
        Set<String> keySet = from.keySet();
        for (String key : keySet) {
            Object obj = from.get(key);
            // Example: "pAnparamContentId" is copied, while "pAnchor1" is skipped.
            if (!key.startsWith(AnchorConstants.KEY_PARAM_PREFIX)) {
                continue;
            }
            if (obj instanceof CharSequence) {
                putPrimitive(to, key, obj);
            } else if (obj instanceof Number) {
                putPrimitive(to, key, obj);
            } else if (obj instanceof Boolean) {
                putPrimitive(to, key, obj);
            }
        }
        return to;
    }

    private static void putPrimitive(Bundle to, String key, Object obj) {
        if (to == null) {
            return;
        }
        if (obj == null) {
            return;
        }
        if (obj instanceof CharSequence) {
            to.putString(key, obj.toString());
        } else if (obj instanceof Number) {
            to.putString(key, obj.toString());
        } else if (obj instanceof Boolean) {
            to.putString(key, obj.toString());
        }
    }
}
