/*
 * Defines the integer event types and the Bundle keys and values that events carry. Two helpers
 * make events readable in logs: typeToString maps a type code back to its constant name by
 * reflection, and bundleToString prints a bundle's entries.
 */
package com.calvitia.sdk.event;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

/**
 * Binder event
 * */
public final class BinderEvent {
    /**
     * Event type codes, passed as the type argument of EventDispatcher.dispatchEvent. typeToString
     * finds names by scanning these int fields, so the values must stay distinct for that lookup
     * to be predictable.
     */
    public static final int TYPE_PACKAGE_INSTALLED = 1000;
    public static final int TYPE_PACKAGE_INSTALL_FAILURE = 1001;
    public static final int TYPE_PACKAGE_UNINSTALLED = 1002;
    public static final int TYPE_CALL_METHOD = 1003;
    public static final int TYPE_CUSTOM = 1004;
    public static final int TYPE_APP_CRASH = 1005;
    public static final int TYPE_ACTIVITY_LIFECYCLE = 1006;
    public static final int TYPE_PROCESS_DIED = 1007;
    public static final int TYPE_APPLICATION_CREATE = 1008;
    public static final int TYPE_CAMERA = 1009;
    public static final int TYPE_ERROR_WARN = 1010;
    public static final int TYPE_PACKAGE_INSTALLING = 1011;
    public static final int TYPE_PACKAGE_FINISHED = 1012;
    public static final int TYPE_PRE_START_ACTIVITY = 1013;
    public static final int TYPE_COMPONENT_SETTING_CHANGE = 1015;
    public static final int TYPE_BIND_APP_INFO = 1016;

    public static final String KEY_EVENT_ID = "event_id";
    public static final String KEY_EVENT_NAME = "event_name";
    /**
     * KEY_EVENT_ID, KEY_EVENT_UPTIME and KEY_EVENT_TIMESTAMP are set by
     * EventDispatcher.dispatchEvent on every event, before the event's own data is merged in.
     */
    public static final String KEY_EVENT_UPTIME = "event_uptime";
    public static final String KEY_EVENT_TIMESTAMP = "event_timestamp";
    public static final String KEY_PID = "pid";
    public static final String KEY_UID = "uid";
    public static final String KEY_PROCESS_NAME = "process_name";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_PACKAGE_NAME_ARRAY = "package_name_array";
    public static final String KEY_CLASS_NAME = "class_name";
    public static final String KEY_INSTALLATION_URI = "installation_uri";
    public static final String KEY_ICON_URI = "icon_uri";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_CODE = "code";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_THREAD_ID = "thread_id";
    public static final String KEY_THREAD_NAME = "thread_name";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_METHOD_NAME = "method_name";
    public static final String KEY_REFERRER = "referrer";
    public static final String KEY_OBJECT_ID = "object_id";
    public static final String KEY_CRASH_TYPE = "crash_type";
    public static final String KEY_CRASH_NAME = "crash_name";
    public static final String KEY_CRASH_MESSAGE = "crash_message";
    public static final String KEY_STACK_TRACE = "stack_trace";
    public static final String KEY_INSTALLER_PACKAGE_NAME = "installer_package_name";
    public static final String KEY_STUB_ID = "stub_id";
    public static final String KEY_IS_OVERRIDE = "is_override";
    public static final String KEY_WARN_TITLE = "warn_title";
    public static final String KEY_WARN_MESSAGE = "warn_message";
    public static final String KEY_CAMERA_ACTION = "camera_action";
    public static final String KEY_INSTALLING_ACTION = "installing_action";
    public static final String KEY_INTENT = "intent";

    /**
     * String values for some of the keys above, grouped by the key name they share.
     */
    public static final String VALUE_CRASH_TYPE_JAVA = "java";
    public static final String VALUE_CRASH_TYPE_NATIVE = "native";
    public static final String VALUE_CRASH_TYPE_ANR = "anr";
    public static final String VALUE_CAMERA_ACTION_CONNECT = "connect";

    /**
     * Lifecycle callback names, as plain strings.
     */
    public static final String VALUE_METHOD_NAME_ON_CREATE = "onCreate";
    public static final String VALUE_METHOD_NAME_ON_START = "onStart";
    public static final String VALUE_METHOD_NAME_ON_RESUME = "onResume";
    public static final String VALUE_METHOD_NAME_ON_PAUSE = "onPause";
    public static final String VALUE_METHOD_NAME_ON_STOP = "onStop";
    public static final String VALUE_METHOD_NAME_ON_DESTROY = "onDestroy";

    /**
     * dispatchEvent fills these only once VirtualClient has initialised. Each plain key holds the
     * virtual app's value and its RAW_ twin holds the host's. KEY_BASE_INFO_PID is the exception:
     * it is set on every event.
     */
    public static final String KEY_BASE_INFO_PACKAGE_NAME = "base_info_package_name";
    public static final String KEY_BASE_INFO_RAW_PACKAGE_NAME = "base_info_raw_package_name";
    public static final String KEY_BASE_INFO_PROCESS_NAME = "base_info_process_name";
    public static final String KEY_BASE_INFO_RAW_PROCESS_NAME = "base_info_raw_process_name";
    public static final String KEY_BASE_INFO_UID = "base_info_uid";
    public static final String KEY_BASE_INFO_RAW_UID = "base_info_raw_uid";
    public static final String KEY_BASE_INFO_PID = "base_info_pid";
    public static final String KEY_BASE_INFO_REFERRER = "base_info_referrer";
    public static final String KEY_BASE_INFO_VERSION_NAME = "base_info_version_name";
    public static final String KEY_BASE_INFO_VERSION_CODE = "base_info_version_code";

    public static final String VALUE_INSTALLING_ACTION_START = "install_start";
    public static final String VALUE_INSTALLING_ACTION_PACKAGE = "parse_package_name";

    /**
     * Takes Object, and values are compared as strings, so typeToString(1005) and
     * typeToString("1005") both return "TYPE_APP_CRASH". An unknown code such as 1014 comes back
     * as "1014".
     */
    public static String typeToString(Object type) {
        try {
            for (Field f : BinderEvent.class.getFields()) {
                // A field that cannot be read is skipped rather than ending the scan.
                try {
                    // Skips the String key and value constants, so only int fields are candidates.
                    // getInt(null) reads them as statics.
                    if (f.getType() != int.class) {
                        continue;
                    }
                    String name = f.getName();
                    if (String.valueOf(f.getInt(null)).equals(String.valueOf(type))) {
                        return name;
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return String.valueOf(type);
    }

    /**
     * Formats as "[key=value, key=value]". A null bundle gives "" and an empty one gives "[]".
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder("[");
        try {
            Set<String> keys = bundle.keySet();
            if (!keys.isEmpty()) {
                for (String key : keys) {
                    buffer.append(key).append("=");
                    Object obj = bundle.get(key);
                    if (obj != null && obj.getClass().isArray()) {
                        // Wrapping lets primitive arrays be printed too
                        String text = Arrays.deepToString(new Object[]{obj});
                        // Example: an int[] {1, 2} wrapped becomes "[[1, 2]]"; appending from
                        // index 1 to length-1 drops the outer pair and leaves "[1, 2]".
                        buffer.append(text, 1, text.length() - 1);
                    } else {
                        buffer.append(obj);
                    }
                    buffer.append(", ");
                }
                // Removes the trailing ", " after the last entry. It runs only when at least one
                // key was written, so an empty bundle keeps just "[".
                buffer.delete(buffer.length() - 2, buffer.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the bundle discards the partial text and returns "".
            return "";
        }
        return buffer.append("]").toString();
    }
}
