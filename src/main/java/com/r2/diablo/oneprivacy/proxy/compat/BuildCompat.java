/*
 * Reads the device serial number: on API 26 and above through Build.getSerial(), and below that by
 * reflectively calling SystemProperties.get for the ro.serialno property.
 */
package com.r2.diablo.oneprivacy.proxy.compat;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.util.L;

import keep.KeepAnnotation;

import org.joor.Reflect;

@KeepAnnotation
@Keep
public class BuildCompat {

    @SuppressLint("MissingPermission")
    public static String getSerial() {
        // This value is returned when the reflective read or Build.getSerial() throws, because any
        // Throwable is logged and swallowed.
        String serial = "unknown";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Build.getSerial();
            } else {
                serial = (String) Reflect.on("android.os.SystemProperties").call("get", "ro.serialno").get();
            }
        } catch (Throwable e) {
            L.w("getSerial", e);
        }
        return serial;
    }

}
