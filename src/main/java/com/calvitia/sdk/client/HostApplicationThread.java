package com.calvitia.sdk.client;

import android.net.Uri;
import android.os.Bundle;

import com.calvitia.sdk.context.HostContext;

/**
 * Binder that the host's main process hands to the server, so the server can reach the host's
 * content providers through it.
 */
public class HostApplicationThread extends IHostApplicationThread.Stub {

    @Override
    public boolean isAlive() {
        return true;
    }

    /**
     * The authority may be given as a full content uri.
     */
    @Override
    public Bundle callContentProvider(String authority, String method, String args, Bundle extras) {
        Uri uri = Uri.parse(authority.contains("://") ? authority : "content://" + authority);
        return HostContext.getContext().getContentResolver().call(uri, method, args, extras);
    }
}
