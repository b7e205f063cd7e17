/*
 * Gives the host a call entry point that returns this process's VirtualClient binder and can start
 * client setup. The init method copies the caller's extras into the reply, adds the binder and
 * hands the reply to initClient; the preheat method only adds the binder. Every reply carries the
 * pid, and the data methods do nothing.
 */
package com.calvitia.sdk.proxy;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.event.EventDispatcher;

public class StubContentProvider extends ContentProvider {

    private static final String METHOD_INIT = "_stub_init_process_";
    private static final String METHOD_PREHEAT = "_stub_preheat_process_";

    @Override
    public boolean onCreate() {
        // No setup is done at creation; returning true reports a successful load.
        return true;
    }

    @Override
    public Cursor query(Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder) { // ignore
                                                                                                                                                                                                                        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle res = new Bundle();
        // The pid is put first, so even an unknown method name gets a reply holding it.
        res.putInt("pid", Process.myPid());
        if (METHOD_INIT.equals(method)) {
            // When the client is already initialized, a warn event logs the package and process
            // names before init runs again; with no extras both names are empty strings.
            if (VirtualClient.getInst().hasInit()) {
                String pkg = extras != null ? extras.getString("package_name") : "";
                String processName = extras != null ? extras.getString("process_name") : "";
                EventDispatcher.dispatchErrorWarnEvent("initProcess", "pkg: " + pkg + " processName: " + processName, null);
            }
            if (extras != null) {
                // putAll runs after the pid is put, so a "pid" key in extras replaces it; "client"
                // is put afterwards, so extras cannot replace the binder.
                res.putAll(extras);
            }
            res.putBinder("client", VirtualClient.getInst().asBinder());
            // initClient gets the whole reply: extras, pid and binder together.
            VirtualClient.getInst().initClient(res);
        } else if (METHOD_PREHEAT.equals(method)) {
            res.putBinder("client", VirtualClient.getInst().asBinder());
        }
        return res;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        // The authority is ignored and the call is handled by the three-argument version.
        return call(method, arg, extras);
    }

    @Override
    public String getType(Uri uri) { // ignore
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) { // ignore
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) { // ignore
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { // ignore
        return 0;
    }

}
