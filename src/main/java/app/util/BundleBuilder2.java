package app.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library's fluent Bundle builder as the app calls it: every put returns this builder, and
 * create(), build() or toBundle() end the chain with the bundle. put(key, value) stores a value
 * under the type it has.
 */
public class BundleBuilder2 extends cn.brivovia.library.util.BundleBuilder2 {

    public BundleBuilder2() {
        super();
    }

    public BundleBuilder2(Bundle b) {
        super(b);
    }

    public Bundle create() {
        return getBundle();
    }

    public Bundle build() {
        return getBundle();
    }

    public Bundle toBundle() {
        return getBundle();
    }

    /**
     * Stores value under its own type. A null value is kept as a null string; a value of no
     * Bundle type is stored as its text.
     */
    public BundleBuilder2 put(String key, Object value) {
        Bundle bundle = getBundle();
        if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            bundle.putString(key, value.toString());
        }
        return this;
    }

    public BundleBuilder2 putValue(String key, Object value) {
        return put(key, value);
    }

    public BundleBuilder2 putObject(String key, Object value) {
        return put(key, value);
    }

    public BundleBuilder2 putNumber(String key, Number value) {
        return put(key, value);
    }

    public BundleBuilder2 putList(String key, List<? extends Parcelable> value) {
        getBundle().putParcelableArrayList(key, value == null ? null : new ArrayList<>(value));
        return this;
    }

    public BundleBuilder2 putStringList(String key, List<String> value) {
        getBundle().putStringArrayList(key, value == null ? null : new ArrayList<>(value));
        return this;
    }

    /** The map is stored as one Serializable HashMap under key. */
    public BundleBuilder2 putMap(String key, Map<String, ?> value) {
        getBundle().putSerializable(key, value == null ? null : new HashMap<>(value));
        return this;
    }

    /** Each entry of the map under its own key, as put would store it. */
    public BundleBuilder2 putAll(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /** A null bundle adds nothing. */
    @Override
    public BundleBuilder2 putAll(Bundle value) {
        if (value != null) {
            super.putAll(value);
        }
        return this;
    }

    @Override
    public BundleBuilder2 putString(String key, String value) {
        super.putString(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putInt(String key, int value) {
        super.putInt(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putLong(String key, long value) {
        super.putLong(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putBoolean(String key, boolean value) {
        super.putBoolean(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putFloat(String key, float value) {
        super.putFloat(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putParcelable(String key, Parcelable value) {
        super.putParcelable(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putSerializable(String key, Serializable value) {
        super.putSerializable(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putBundle(String key, Bundle value) {
        super.putBundle(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        getBundle().putParcelableArrayList(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putStringArrayList(String key, ArrayList<String> value) {
        super.putStringArrayList(key, value);
        return this;
    }

    @Override
    public BundleBuilder2 putIntegerArrayList(String key, ArrayList<Integer> value) {
        super.putIntegerArrayList(key, value);
        return this;
    }
}
