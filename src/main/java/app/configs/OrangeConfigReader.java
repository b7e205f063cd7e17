/*
 * Reads one key from a named OrangeConfig group and converts the stored string to the boxed type
 * of the caller's default, so the default also serves as the type hint. A missing group, a missing
 * or empty value, an unsupported default type or a parse failure all return the default unchanged.
 */
package app.configs;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

import log.Logger2;

public class OrangeConfigReader {

    public static <T> T getConfigValue(String groupName, String key, @NonNull T defaultValue) {
        // A null map means the group is not available, so the default is returned before any key
        // lookup.
        Map<String, String> conf = OrangeConfig.getInstance().getConfigs(groupName);
        if (conf == null) {
            return defaultValue;
        }
        String value = conf.get(key);
        Object realValue = value;
        try {
            if (!TextUtils.isEmpty(value)) {
                // The default's runtime class picks the parser. For example, a default of 5 with
                // stored "12" yields Integer 12, while stored "abc" throws, is logged, and 5 is
                // returned.
                Class<?> cls = defaultValue.getClass();
                if (cls == String.class) {
                    // String values are used unchanged
                } else if (cls == Integer.class || cls == Short.class) {
                    realValue = cls == Short.class ? (Object) Short.valueOf(value) : (Object) Integer.valueOf(value);
                } else if (cls == Long.class) {
                    realValue = Long.valueOf(value);
                } else if (cls == Float.class) {
                    realValue = Float.valueOf(value);
                } else if (cls == Double.class) {
                    realValue = Double.valueOf(value);
                } else if (cls == Boolean.class) {
                    // Boolean.valueOf gives true only for "true" in any letter case, so any other
                    // text becomes false rather than the default.
                    realValue = Boolean.valueOf(value);
                } else {
                    // Types other than the boxed ones listed above are not parsed, so the default
                    // is kept.
                    realValue = null;
                }
            } else {
                realValue = null;
            }
            if(null != realValue) {
                defaultValue = (T) realValue;
            }
        } catch (Throwable t) {
            Logger2.logException(t);
        }
        return defaultValue;
    }

}
