/*
 * Launches ROM-specific system screens for a fixed set of actions, after giving the base class the
 * first chance to handle each request. startRomActivity asks super first and stops if it returns
 * true. Otherwise it builds an intent for the storage cleaner, chosen by the ROM version, adds the
 * caller's extras, and passes the intent to the inherited startActivity with the callback. The
 * floating-window action works differently: its helper starts the screens itself and tries
 * fallback screens when a start fails.
 */
package com.r2.diablo.arch.library.base.romcompat.impl;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.library.base.romcompat.RomCompat;

import app.device.DensityUtils;

import log.Logger2;

import rom.RomVersionUtil;

public class EmuiRomCompat extends BaseRomCompat {

    /**
     * Reads the ROM version property and parses the text after the first underscore, so
     * "EmotionUI_3.1" gives 3.1. Any exception while reading or parsing is logged and gives 4.0,
     * so "EmotionUI_10.1.0" (two dots, not a valid double) also gives 4.0.
     */
    public static double getEmuiVersion() {
        try {
            String emuiVersion = DensityUtils.getSystemProperty("ro.build.version.emui");
            // With no underscore, indexOf returns -1, so substring(0) parses the whole value.
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return 4.0;
    }

    /**
     * Tries screens in order and starts each one itself. It returns the last intent it built,
     * including when a start threw a general exception that was only logged.
     */
    private Intent getFloatPermissionIntent(Context context) {
        Intent intent = null;
        try {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));

            // Uses exact double equality, so only a parsed value of 3.1 keeps the first component.
            // "3.10" also parses to 3.1.
            if (getEmuiVersion() == 3.1) {
                context.startActivity(intent);
            } else {
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
                context.startActivity(intent);
            }
        } catch (SecurityException e) {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.Android.settings",
                    "com.android.settings.permission.TabItem"));
            context.startActivity(intent);
            e.printStackTrace();
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return intent;
    }

    @Override
    public String[] getSupportedActions() {
        return new String[]{
                "clean_device_storage",
                "app_usage_setting",
                "open_floating"
        };
    }

    @Override
    public boolean startRomActivity(@NonNull Context context, @NonNull String action, @Nullable Bundle args, @Nullable RomCompat.StartRomActivityCallback callback) {
        // A true result from the base class means the request is done, so no vendor intent is
        // built.
        if (super.startRomActivity(context, action, args, callback)) {
            return true;
        }

        String romVersion = RomVersionUtil.getRomVersion();
        Intent intent = null;
        switch (action) {
            case "open_floating":
                // The helper has already started the activity, so it is not started again.
                getFloatPermissionIntent(context);
                return false;
            case "clean_device_storage":
                intent = new Intent();
                // Any version string containing "9." selects the newer cleaner path, for example
                // "9.1.0", and also "10.9.1".
                if (romVersion.contains("9.")) {
                    intent.setClassName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.appfeature.spacecleaner.SpaceCleanActivity");
                } else {
                    intent.setClassName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.spacecleanner.SpaceCleanActivity");
                }
                break;
            // Unhandled actions leave intent null, and null is still passed on to startActivity
            // below.
            default:
                break;
        }
        // Extras are merged only when there is both an intent and a bundle.
        if (intent != null && args != null) {
            intent.putExtras(args);
        }
        startActivity(context, intent, callback);
        return false;
    }
}
