/*
 * Turns an application-thread binder into its interface proxy. It uses the Oreo-era
 * IApplicationThread stub when AndroidVersionCompat.isOreo() is true, and
 * ApplicationThreadNative.asInterface otherwise.
 */
package com.calvitia.sdk.compat;

import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.reflect.android.app.Ref_ApplicationThreadNative;
import com.calvitia.sdk.reflect.android.app.Ref_IApplicationThreadOreo;

public class ApplicationThreadCompat {
    public static IInterface asApplicationThread(IBinder appThread) {
        if (AndroidVersionCompat.isOreo()) {
            return (IInterface) Ref_IApplicationThreadOreo.Stub.asInterface.invoke(appThread);
        } else {
            return (IInterface) Ref_ApplicationThreadNative.asInterface.invoke(appThread);
        }
    }
}
