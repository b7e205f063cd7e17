package com.calvitia.sdk.proxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.IRequestPermissionsResult;

/**
 * Transparent host activity that asks the user for runtime permissions on behalf of a virtual app
 * and hands the result back to the waiting caller. When the request cannot be shown, the caller
 * gets every permission denied.
 */
public class RequestPermissionsActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "_calvitia_permissions_";
    private static final String EXTRA_CALLBACK = "_calvitia_permissions_callback_";
    private static final String KEY_BINDER = "binder";
    private static final int REQUEST_CODE = 0x5a;

    private IRequestPermissionsResult callback;

    public static void requestPermissions(Context context, String[] permissions, IRequestPermissionsResult callback) {
        Intent intent = new Intent(context, RequestPermissionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        Bundle binder = new Bundle();
        binder.putBinder(KEY_BINDER, callback.asBinder());
        intent.putExtra(EXTRA_CALLBACK, binder);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            AppLogger.e(e);
            deliver(callback, permissions, null);
        }
    }

    private static void deliver(IRequestPermissionsResult callback, String[] permissions, int[] grantResults) {
        if (callback == null) {
            return;
        }
        if (permissions == null) {
            permissions = new String[0];
        }
        if (grantResults == null || grantResults.length != permissions.length) {
            grantResults = new int[permissions.length];
            java.util.Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
        }
        try {
            callback.onResult(REQUEST_CODE, permissions, grantResults);
        } catch (Throwable e) {
            AppLogger.e(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        Bundle binder = intent.getBundleExtra(EXTRA_CALLBACK);
        IBinder callbackBinder = binder != null ? binder.getBinder(KEY_BINDER) : null;
        callback = callbackBinder != null ? IRequestPermissionsResult.Stub.asInterface(callbackBinder) : null;
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            deliver(callback, permissions, null);
            callback = null;
            finish();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        deliver(callback, permissions, grantResults);
        callback = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        // a request closed without an answer counts as denied, so the caller never waits forever
        deliver(callback, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), null);
        callback = null;
        super.onDestroy();
    }
}
