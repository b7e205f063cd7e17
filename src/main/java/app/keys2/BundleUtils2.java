package app.keys2;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The Bundle readers of the library's BundleUtils2 under the app's keys package, with the
 * "OrDefault" names some callers use, and the argument keys of the local album picker.
 */
public class BundleUtils2 extends cn.brivovia.library.util.BundleUtils2 {

    // Argument keys of the local album picker (LocalAlbumFragment).
    public static final String KEY_CALLER_HASH = "extra_caller_hash";
    /** The picker answers to the hash its caller passes, whichever of the two names it used. */
    public static final String KEY_REQUEST_ID = KEY_CALLER_HASH;
    public static final String KEY_REQUEST_CODE = KEY_CALLER_HASH;
    public static final String KEY_MAX_COUNT = "extra_imageMaxSize";
    public static final String KEY_SELECTED_LIST = "extra_imageSelectedList";
    public static final String KEY_SHOW_SEQUENCE = "extra_imageShowSequence";
    public static final String KEY_SUPPORT_GIF = "extra_support_gif";
    public static final String KEY_BUTTON_TEXT = "extra_confirm_btn_txt";
    public static final String KEY_CONFIRM_TEXT = KEY_BUTTON_TEXT;
    public static final String KEY_LIMIT_SIZE = "extra_limit_size";
    public static final String KEY_JUMP_CROP = "extra_jump_crop";
    public static final String KEY_SHOW_CAMERA = "extra_show_camera";
    public static final String KEY_ORIGINAL_CHOICE = "extra_original_choice";
    public static final String KEY_ALLOW_SHARE = "extra_allow_share";
    public static final String KEY_HIDE_ENTRY = "extra_hide_entry";

    public static String optString(Bundle b, String key) {
        return getString(b, key);
    }

    public static String optString(Bundle b, String key, String d) {
        return getString(b, key, d);
    }

    public static String getStringOrDefault(Bundle b, String key, String d) {
        return getString(b, key, d);
    }

    public static String getStringWithDefault(Bundle b, String key, String d) {
        return getString(b, key, d);
    }

    public static int optInt(Bundle b, String key) {
        return getInt(b, key);
    }

    public static int getIntOrDefault(Bundle b, String key, int d) {
        return getInt(b, key, d);
    }

    public static int getGameId(Bundle b, String key) {
        return getInt(b, key);
    }

    public static boolean getBooleanOrDefault(Bundle b, String key, boolean d) {
        return getBoolean(b, key, d);
    }

    public static boolean getBooleanWithDefault(Bundle b, String key, boolean d) {
        return getBoolean(b, key, d);
    }

    public static boolean getBooleanFlag(Bundle b, String key) {
        return getBoolean(b, key);
    }

    public static boolean containsKey(Bundle b, String key) {
        return b != null && b.containsKey(key);
    }

    public static boolean hasKey(Bundle b, String key) {
        return containsKey(b, key);
    }

    /** The stored value as it is, or null for a null bundle or a missing key. */
    public static Object getValue(Bundle b, String key) {
        return b != null ? b.get(key) : null;
    }

    public static Object getObject(Bundle b, String key) {
        return getValue(b, key);
    }

    public static Object getHashMap(Bundle b, String key) {
        return getValue(b, key);
    }

    /** Never null: a missing list gives a new empty one. */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(Bundle b, String key) {
        java.util.List<T> list = getParcelableList(b, key);
        return list != null ? new ArrayList<>(list) : new ArrayList<T>();
    }
}
