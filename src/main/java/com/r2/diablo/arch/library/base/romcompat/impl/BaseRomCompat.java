package com.r2.diablo.arch.library.base.romcompat.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.library.base.romcompat.RomCompat;

/**
 * The pages every Android has: usage access ("app_usage_setting") and the overlay permission of
 * this app ("open_floating"). ROM subclasses add their own pages.
 */
public class BaseRomCompat implements RomCompat {

    @Override
    public String[] getSupportedActions() {
        return new String[]{"app_usage_setting", "open_floating"};
    }

    @Override
    public boolean startRomActivity(@NonNull Context context, @NonNull String action, @Nullable Bundle args,
                                    @Nullable StartRomActivityCallback callback) {
        Intent intent;
        switch (action) {
            case "app_usage_setting":
                intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                break;
            case "open_floating":
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
                break;
            default:
                return false;
        }
        if (args != null) {
            intent.putExtras(args);
        }
        return startActivity(context, intent, callback);
    }

    /**
     * Starts the page in a new task; a null intent or a failed start goes to the callback.
     *
     * @return whether the page was started
     */
    protected boolean startActivity(Context context, Intent intent, @Nullable StartRomActivityCallback callback) {
        if (intent == null) {
            if (callback != null) {
                callback.onStartFailed(new IllegalArgumentException("no page for this action"));
            }
            return false;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (callback != null) {
                callback.onStartSuccess(intent);
            }
            return true;
        } catch (Exception e) {
            if (callback != null) {
                callback.onStartFailed(e);
            }
            return false;
        }
    }
}
