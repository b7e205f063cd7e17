/*
 * Wraps an Android Bundle in a fluent builder: each put method writes to the wrapped bundle and
 * returns the builder, so calls can be chained. getBundle returns the same Bundle instance that
 * was written to, not a copy. The wrapping constructor writes into the caller's own bundle. A few
 * puts are guarded by the SDK level and are silently skipped on older platforms.
 */
package cn.brivovia.library.util;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

public class BundleBuilder2 {

    /**
     * The single Bundle that every put writes into and that getBundle hands out.
     */
    private Bundle bundle;

    public BundleBuilder2() {
        bundle = new Bundle();
    }

    /**
     * Later puts change the passed-in bundle, so the caller sees them. With a null bundle the put
     * methods would fail, while getStringOrDefault returns its default.
     */
    public BundleBuilder2(Bundle b) {
        bundle = b;
    }

    /**
     * As with every put here, a key already present is replaced, even if it held a value of
     * another type.
     */
    public BundleBuilder2 putParcelableArrayList(String key, ArrayList<? extends Parcelable> parcelableArrayList) {
        bundle.putParcelableArrayList(key, parcelableArrayList);
        return this;
    }

    public BundleBuilder2 putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public BundleBuilder2 putShort(String key, short value) {
        bundle.putShort(key, value);
        return this;
    }

    public BundleBuilder2 putShortArray(String key, short[] value) {
        bundle.putShortArray(key, value);
        return this;
    }

    public BundleBuilder2 putSize(String key, Size value) {
        // Below Lollipop the value is dropped without an error and the builder is still returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bundle.putSize(key, value);
        }
        return this;
    }

    public BundleBuilder2 putSizeF(String key, SizeF value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bundle.putSizeF(key, value);
        }
        return this;
    }

    /**
     * The SparseArray keeps its integer positions as stored in the bundle under this one key.
     */
    public BundleBuilder2 putSparseParcelableArray(String key, SparseArray<? extends Parcelable> value) {
        bundle.putSparseParcelableArray(key, value);
        return this;
    }

    public BundleBuilder2 putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder2 putStringArray(String key, String[] value) {
        bundle.putStringArray(key, value);
        return this;
    }

    public BundleBuilder2 putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    /**
     * The same live instance is returned, so puts made after this call are still visible through
     * the returned bundle.
     */
    public Bundle getBundle() {
        return bundle;
    }

    public String getStringOrDefault(String key, String defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        // Bundle.getString gives null for a missing key, a stored null, or a value of another
        // type, and each of these falls back to defaultValue.
        String value = bundle.getString(key);
        return value != null ? value : defaultValue;
    }

    public BundleBuilder2 putAll(Bundle value) {
        // Entries of value are copied in at the top level and overwrite keys already present.
        bundle.putAll(value);
        return this;
    }

    public BundleBuilder2 putPersistableBundle(PersistableBundle persistableBundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The persistable entries are merged at the top level rather than nested under a key;
            // below Lollipop nothing is added.
            bundle.putAll(persistableBundle);
        }
        return this;
    }

    public BundleBuilder2 putBinder(String key, IBinder value) {
        // Below Jelly Bean MR2 the binder is dropped without an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, value);
        }
        return this;
    }

    public BundleBuilder2 putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public BundleBuilder2 putBooleanArray(String key, boolean[] value) {
        bundle.putBooleanArray(key, value);
        return this;
    }

    /**
     * The nested bundle is stored under the key and is not merged into the top level, unlike
     * putAll.
     */
    public BundleBuilder2 putBundle(String key, Bundle value) {
        bundle.putBundle(key, value);
        return this;
    }

    public BundleBuilder2 putByte(String key, byte value) {
        bundle.putByte(key, value);
        return this;
    }

    public BundleBuilder2 putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
        return this;
    }

    public BundleBuilder2 putChar(String key, char value) {
        bundle.putChar(key, value);
        return this;
    }

    public BundleBuilder2 putCharArray(String key, char[] value) {
        bundle.putCharArray(key, value);
        return this;
    }

    public BundleBuilder2 putCharSequence(String key, CharSequence value) {
        bundle.putCharSequence(key, value);
        return this;
    }

    public BundleBuilder2 putCharSequenceArray(String key, CharSequence[] value) {
        bundle.putCharSequenceArray(key, value);
        return this;
    }

    public BundleBuilder2 putCharSequenceArrayList(String key, ArrayList<CharSequence> value) {
        bundle.putCharSequenceArrayList(key, value);
        return this;
    }

    public BundleBuilder2 putDouble(String key, double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public BundleBuilder2 putDoubleArray(String key, double[] value) {
        bundle.putDoubleArray(key, value);
        return this;
    }

    public BundleBuilder2 putFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public BundleBuilder2 putFloatArray(String key, float[] value) {
        bundle.putFloatArray(key, value);
        return this;
    }

    public BundleBuilder2 putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder2 putIntArray(String key, int[] value) {
        bundle.putIntArray(key, value);
        return this;
    }

    public BundleBuilder2 putIntegerArrayList(String key, ArrayList<Integer> value) {
        bundle.putIntegerArrayList(key, value);
        return this;
    }

    public BundleBuilder2 putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder2 putLongArray(String key, long[] value) {
        bundle.putLongArray(key, value);
        return this;
    }

    public BundleBuilder2 putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /**
     * Like the other array puts, only the key and array are passed through; element handling is
     * left to Bundle.
     */
    public BundleBuilder2 putParcelableArray(String key, Parcelable[] value) {
        bundle.putParcelableArray(key, value);
        return this;
    }
}
