package com.brivovia.library.permissionmanaager.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.permission7.PermissionRequester;

/**
 * A see-through page that asks for what a PermissionRequester needs and tells it when the user is
 * done (PermissionRequester.dispatchCallback with the request's id). KEY_TYPE 3 opens the
 * "install unknown apps" setting; KEY_PERMISSIONS asks for runtime permissions (with
 * KEY_GO_SETTING, the app's settings page follows a refusal); any other type opens the app's
 * settings page.
 */
public class BridgeActivity extends Activity {

    private static final String KEY_REGISTER_ID = "KEY_REGISTER_ID";
    private static final int TYPE_INSTALL_UNKNOWN_SOURCE = 3;
    private static final int REQUEST_SETTINGS = 1001;
    private static final int REQUEST_PERMISSIONS = 1002;

    private String registerId;
    private boolean goSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        registerId = intent.getStringExtra(KEY_REGISTER_ID);
        if (savedInstanceState != null) {
            return;
        }
        goSetting = intent.getBooleanExtra(PermissionRequester.KEY_GO_SETTING, false);
        String[] permissions = intent.getStringArrayExtra(PermissionRequester.KEY_PERMISSIONS);
        int type = intent.getIntExtra(PermissionRequester.KEY_TYPE, 0);
        if (permissions != null && permissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_PERMISSIONS);
        } else if (type == TYPE_INSTALL_UNKNOWN_SOURCE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            openSettings(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri()));
        } else if (permissions != null && permissions.length > 0) {
            // Below Android M the permissions were granted at install.
            finishWithCallback();
        } else {
            openSettings(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri()));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (goSetting) {
            for (int result : grantResults) {
                if (result != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    openSettings(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri()));
                    return;
                }
            }
        }
        finishWithCallback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            finishWithCallback();
        }
    }

    private Uri packageUri() {
        return Uri.parse("package:" + getPackageName());
    }

    private void openSettings(Intent intent) {
        try {
            startActivityForResult(intent, REQUEST_SETTINGS);
        } catch (Exception e) {
            finishWithCallback();
        }
    }

    private void finishWithCallback() {
        if (registerId != null) {
            PermissionRequester.dispatchCallback(registerId);
            registerId = null;
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
