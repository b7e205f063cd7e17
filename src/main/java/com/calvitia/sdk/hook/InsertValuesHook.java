/*
 * Rewrites the ContentValues of a download-provider insert so the request carries the host
 * package, then forwards it through the superclass onCall. It takes the values from the argument
 * slot right after the Uri. When storage redirection applies, it maps a file hint through
 * Native.ActionBar; it also moves a cookie into an HTTP header and drops the REMOVED_KEYS columns.
 * An insert with no notificationpackage is forwarded unchanged.
 */
package com.calvitia.sdk.hook;

import android.content.ContentValues;
import android.net.Uri;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.StorageRedirect;
import com.calvitia.sdk.jni.Native;

import java.io.File;
import java.lang.reflect.Method;

public class InsertValuesHook extends ContentProviderHook.ProviderMethodHook {
    // obfuscation state counters
    private static int state = 1;
    private static int altState = 0;

    public InsertValuesHook(DownloadProviderHook value) {
        // Qualified super call that binds this inner hook to the given DownloadProviderHook
        // instance.
        value.super();
    }


    @Override
    public Object onCall(final Object equalsObj, final Method hashCodeObj, final Object[] agusetArgs) throws Throwable {
        int next = altState + 65;
        state = next % 128;
        int parity = next % 2;
        int uri_to_uuid = MethodHook.indexOfType(agusetArgs, android.net.Uri.class);
        Uri uri = (Uri)agusetArgs[uri_to_uuid];
        ContentValues value = (ContentValues)agusetArgs[uri_to_uuid  + 1];
        int destination = value.getAsInteger("destination");
        // When hostSdkBigApp(29) holds and destination is 6, the insert is dropped and null is
        // returned instead of a result Uri.
        if (VirtualClient.getInst().hostSdkBigApp(29) && destination == 6) {
            return null;
        }

        String pkgname = value.getAsString("notificationpackage");
        if (pkgname == null) {
            return super.onCall(equalsObj, hashCodeObj, agusetArgs);
        }
        String hint = value.getAsString(DownloadProviderHook.HINT);
        // length is 21 only when StorageRedirect is enabled for the virtual client's package and
        // target SDK. With redirection on and destination 4, the hint is mapped to a real path.
        // Otherwise, each occurrence of the guest package name in the hint is replaced by the host
        // package name.
        int length = StorageRedirect.isEnabled(VirtualClient.getInst().getVirtualClientPkgName(), HostContext.getTargetSdkVersion()) ? 21 : 37;
        if (length != 21 || destination != 4) {
            if (hint != null) {
                next = state + 87;
                altState = next % 128;
                parity = next % 2;
                value.put(DownloadProviderHook.HINT, hint.replace(pkgname, HostContext.getPackageName()));
            }
        } else {
            String source = value.getAsString(DownloadProviderHook.HINT);
            source = source != null ?  source : null;
            if (source != null) {
                // toFileUri returns null for non-file hints, so only file: hints are resolved; if
                // Native.ActionBar returns null, finalPath stays null and the original hint is
                // kept.
                Uri realFile = DownloadProviderHook.toFileUri(source);
                String finalPath = null;
                if (realFile != null) {
                    next = state + 113;
                    altState = next % 128;
                    parity = next % 2;
                    String resolvePath = Native.ActionBar(realFile.getPath());
                    if (resolvePath != null) {
                        finalPath = Uri.fromFile(new File(resolvePath)).toString();
                    }
                }
                if (finalPath != null) {
                    next = state + 15;
                    altState = next % 128;
                    parity = next % 2;
                    value.put(DownloadProviderHook.HINT, finalPath);
                }
            }
        }
        value.put("notificationpackage", HostContext.getPackageName());
        value.put(DownloadProviderHook.VISIBILITY, 1);
        if (value.containsKey("cookiedata")) {
            final String cookie = value.getAsString("cookiedata");
            value.remove("cookiedata");
            int httpHeaderIndex = 0;
            // Finds the first unused http_header_N index so that existing headers are kept; with
            // http_header_0 and http_header_1 present, the cookie goes into http_header_2.
            while (value.containsKey("http_header_" + httpHeaderIndex)) {
                ++httpHeaderIndex;
            }
            value.put("http_header_" + httpHeaderIndex, "Cookie: " + cookie);
        }
        if (!value.containsKey("is_public_api")) {
            next = state + 81;
            altState = next % 128;
            int check = next % 2;
            if (check != 0) {
                value.put("is_public_api", true);
                // always throws ArithmeticException
                int zeroDiv = 44 / 0;
            } else {
                value.put("is_public_api", true);
            }
        }
        // Copied into description before the REMOVED_KEYS loop deletes notificationclass.
        // QueryArgsHook's rewrite of notificationclass=? to description=? depends on this copy.
        if ((value.containsKey("notificationclass") ? true : false)) {
            value.put(DownloadProviderHook.DESCRIPTION, value.getAsString("notificationclass"));
        }

        for (final String key : DownloadProviderHook.REMOVED_KEYS) {
            next = state + 17;
            altState = next % 128;
            parity = next % 2;
            value.remove(key);
        }
        return super.onCall(equalsObj, hashCodeObj, agusetArgs);
    }

}
