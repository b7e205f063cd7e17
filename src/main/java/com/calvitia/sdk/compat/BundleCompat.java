/*
 * Works with Bundles below their public API. clearParcelledData replaces the internal parcelled
 * data through reflection, picking the BaseBundle field when that class resolved and the older
 * Bundle field otherwise. The binder helpers wrap a binder in a nested Bundle stored as an Intent
 * extra, and read it back from there.
 */
package com.calvitia.sdk.compat;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.calvitia.sdk.reflect.android.os.Ref_BaseBundle;
import com.calvitia.sdk.reflect.android.os.Ref_BundleICS;

public class BundleCompat {
    // Replaces the bundle's parcelled data with an empty parcel, recycling the old one
    public static void clearParcelledData(Bundle bundle) {
        // The new parcel holds a single zero int and is rewound to position 0, so the bundle reads
        // it from the start.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        if (Ref_BaseBundle.TYPE != null) {
            Parcel oldParcel = Ref_BaseBundle.mParcelledData.get(bundle);
            // The replaced parcel is recycled before the swap, so it must not be used after this
            // call.
            if (oldParcel != null) {
                oldParcel.recycle();
            }
            Ref_BaseBundle.mParcelledData.set(bundle, parcel);
        } else if (Ref_BundleICS.TYPE != null) {
            Parcel oldParcel = Ref_BundleICS.mParcelledData.get(bundle);
            if (oldParcel != null) {
                oldParcel.recycle();
            }
            Ref_BundleICS.mParcelledData.set(bundle, parcel);
        }
    }

    public static IBinder getBinder(Bundle bundle, String key) {
            return bundle.getBinder(key);
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
            bundle.putBinder(key, binder);
    }

    public static void putBinderExtra(Intent intent, String name, IBinder binder) {
        Bundle bundle = new Bundle();
        // Uses the fixed inner key "binder", which getBinderExtra reads back. Both sides must keep
        // the same key.
        putBinder(bundle, "binder", binder);
        intent.putExtra(name, bundle);
    }

    public static IBinder getBinderExtra(Intent intent, String name) {
        IBinder binder = null;
        // Returns null when the extra is absent or is not a Bundle, and also when the inner key
        // holds no binder.
        Bundle bundleExtra = intent.getBundleExtra(name);
        if (bundleExtra != null) {
            binder = getBinder(bundleExtra, "binder");
        }
        return binder;
    }

}
