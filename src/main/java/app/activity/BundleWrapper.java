package app.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a Bundle and provides lenient, typed convenience getters for its values.
 */
public class BundleWrapper {

    private static final String TAG = "BundleWrapper";

    /**
     * Starts as an empty Bundle, but setBundle may set null, so every getter checks for null and
     * returns its default.
     */
    private Bundle bundle;


    public BundleWrapper() {
        bundle = new Bundle();
    }

    /**
     * Get boolean key value, if it exists.
     *
     * @param key The key for the value.
     * @return The boolean value of key, if exist; or false, if not exist.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * Get boolean key value, if it exists.
     *
     * @param key          The key for the value.
     * @param defaultValue If the method cannot find the value, it returns this.
     * @return The boolean value of key, if exist; or defaultValue, if not exist.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (bundle != null) {
            // Reads the raw value so a String stored under the key is also accepted; a value of
            // any other type falls through to defaultValue.
            Object target = bundle.get(key);
            if (target instanceof Boolean) {
                return (Boolean) target;
            } else if (target instanceof String) {
                String text = (String) target;
                // Only "true" or "false" are accepted, ignoring case; strings such as "1" or "yes"
                // yield defaultValue.
                if ("true".equals(text.toLowerCase())) {
                    return true;
                } else if ("false".equals(text.toLowerCase())) {
                    return false;
                }
            }
        }
        return defaultValue;
    }

    /**
     * Get Bundle key value, if it exists.
     *
     * @param key The key for the value.
     * @return The Bundle value of key, if exist; or null, if not exist.
     */
    public Bundle getBundle(String key) {
        if (null != bundle) {
            // A failure while reading the value is logged and turned into null rather than thrown
            // to the caller.
            try {
                return bundle.getBundle(key); // may return null, if the value was not defined.
            } catch (Throwable throwable) {
                Log.d(TAG, throwable.getMessage());
            }
        }
        return null;
    }

    /**
     * Get char key value, if it exists.
     *
     * @param key The key for the value.
     * @return The char value of key, if exist; or '\0', if not exist.
     */
    public char getChar(String key) {
        return getChar(key, '\0');
    }

    /**
     * Get char key value, if it exists.
     *
     * @param key          The key for the value.
     * @param defaultValue If the method cannot find the value, it returns this.
     * @return The char value of key, if exist; or defaultValue, if not exist.
     */
    public char getChar(String key, char defaultValue) {
        if (bundle != null) {
            Object target = bundle.get(key);
            if (target instanceof String) {
                String text = (String) target;

                // An empty string yields defaultValue; a longer string yields only its first
                // character, so "yes" gives 'y'.
                if (!TextUtils.isEmpty(text)) {
                    return text.charAt(0);
                }
            } else if (target instanceof Character) {
                return (Character) target;
            }
        }
        return defaultValue;
    }

    /**
     * Get double key value, if it exists.
     *
     * @param key The key for the value.
     * @return The double value of key, if exist; or 0.0,
     * if not exist.
     */
    public double getDouble(String key) {
        return getDouble(key, 0);
    }

    /**
     * Get double key value, if it exists.
     *
     * @param key          The key for the value.
     * @param defaultValue If the method cannot find the value, it returns this.
     * @return The double value of key, if exist; or defaultValue, if not exist.
     */
    public double getDouble(String key, double defaultValue) {
        if (bundle != null) {
            Object target = bundle.get(key);

            // Any boxed number is converted without parsing, so an Integer 3 gives 3.0.
            if (target instanceof Number) {
                return ((Number) target).doubleValue();
            } else if (target instanceof String) {
                String text = (String) target;

                if (!TextUtils.isEmpty(text)) {
                    try {
                        // A string that does not parse, such as "abc", falls through to
                        // defaultValue instead of throwing.
                        return Double.parseDouble(text);
                    } catch (Exception e) {
                        // nothing
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * Get float key value, if it exists.
     *
     * @param key The key for the value.
     * @return The float value of key, if exist; or 0.0,
     * if not exist.
     */
    public float getFloat(String key) {
        return getFloat(key, 0.0f);
    }

    /**
     * Get float key value, if it exists.
     *
     * @param key          The key for the value.
     * @param defaultValue If the method cannot find the value, it returns this.
     * @return The float value of key, if exist; or defaultValue, if not exist.
     */
    public float getFloat(String key, float defaultValue) {
        if (bundle != null) {
            Object target = bundle.get(key);

            if (target instanceof Number) {
                // A stored Double is narrowed to float, so a value such as 0.1 comes back as the
                // nearest float, not the exact double.
                return ((Number) target).floatValue();
            } else if (target instanceof String) {
                String text = (String) target;

                if (!TextUtils.isEmpty(text)) {
                    try {
                        return Float.parseFloat(text);
                    } catch (Exception e) {
                        // nothing
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * Get integer key value, if it exists.
     *
     * @param key The key for the value.
     * @return The integer value of key, if exist; or 0, if not exist.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Get integer key value, if it exists.
     *
     * @param key          The key for the value.
     * @param defaultValue If the method cannot find the value, it returns this.
     * @return The integer value of key, if exist; or defaultValue, if not exist.
     */
    public int getInt(String key, int defaultValue) {
        if (bundle != null) {
            Object target = bundle.get(key);

            if (target instanceof Number) {
                // intValue truncates and wraps: a Double 2.9 gives 2, and a Long above
                // Integer.MAX_VALUE keeps only its low 32 bits.
                return ((Number) target).intValue();
            } else if (target instanceof String) {
                String text = (String) target;

                if (!TextUtils.isEmpty(text)) {
                    try {
                        // Only plain decimal integers parse; "2.5" or a number outside the int
                        // range throws and yields defaultValue.
                        return Integer.parseInt(text);
                    } catch (Exception e) {
                        // nothing
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * Get long key value, if it exists.
     *
     * @param key The key for the value.
     * @return The long value of key, if exist; or 0L, if not exist.
     */
    public long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * Get long key value, if it exists.
     *
     * @param key          The key for the value.
     * @param defaultValue If the method cannot find the value, it returns this.
     * @return The long value of key, if exist; or defaultValue, if not exist.
     */
    public long getLong(String key, long defaultValue) {
        if (bundle != null) {
            Object target = bundle.get(key);

            if (target instanceof Number) {
                return ((Number) target).longValue();
            } else if (target instanceof String) {
                String text = (String) target;

                if (!TextUtils.isEmpty(text)) {
                    try {
                        // As with getInt, "2.5" or a number outside the long range yields
                        // defaultValue.
                        return Long.parseLong(text);
                    } catch (Exception e) {
                        // nothing
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * Gets an object that implements Parcelable.
     */
    public <T extends Parcelable> T getParcelable(String key) {
        if (null != bundle) {
            try {
                return bundle.getParcelable(key); // may return null, if the value was not defined.
            } catch (Throwable throwable) {
                Log.d(TAG, throwable.getMessage());
            }
        }
        return null;
    }

    /**
     * Gets an object list that implements Parcelable.
     */
    public <T extends Parcelable> List<T> getParcelableList(String key) {
        if (null != bundle) {
            try {
                return bundle.getParcelableArrayList(key); // may return null, if the value was not defined.
            } catch (Throwable throwable) {
                Log.d(TAG, throwable.getMessage());
            }
        }
        return null;
    }

    /**
     * Gets an object that implements Serializable.
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getSerializable(String key) {
        if (null != bundle) {
            try {
                // The cast to T is erased, so a value of another Serializable type passes here and
                // fails only where the caller assigns it.
                return (T) bundle.getSerializable(key); // may return null, if the value was not defined.
            } catch (Throwable throwable) {
                Log.d(TAG, throwable.getMessage());
            }
        }
        return null;
    }

    /**
     * Returns the held Bundle itself, so changes made through it are seen by later getters.
     */
    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Get string key value, if it exists.
     *
     * @param key The key for the value.
     * @return The string value of key, if exist; or null, if not
     * exist.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Get string key value, if it exists.
     *
     * @param key          The key for the value.
     * @param defaultValue If the method cannot find the value, it returns this.
     * @return The string value of key, if exist; or defaultValue, if not
     * exist.
     */
    public String getString(String key, String defaultValue) {
        String ret = defaultValue;
        if (bundle != null) {
            Object value = bundle.get(key);
            // Any non-null value is returned via toString, so an Integer 5 gives "5"; only an
            // absent or null value yields defaultValue.
            if (value != null) {
                if (value instanceof String) {
                    ret = (String) value;
                } else {
                    ret = value.toString();
                }
            }
        }
        return ret;
    }

    /**
     * Accepts null, after which every getter returns its default and toString returns null.
     */
    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public String toString() {
        if (null == bundle) {
            return null;
        }
        return bundle.toString();
    }
}
