/*
 * Handles the storage-cleaner action for one ROM family after the base class declines it. The
 * cleaner component is chosen by matching the ROM version string. The caller's extras are added,
 * and the intent goes to the inherited startActivity. Every other action reaches startActivity
 * with a null intent.
 */
package com.r2.diablo.arch.library.base.romcompat.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.library.base.romcompat.RomCompat;

import rom.RomVersionUtil;

public class OppoRomCompat extends BaseRomCompat {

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
        if (super.startRomActivity(context, action, args, callback)) {
            return true;
        }

        String romVersion = RomVersionUtil.getRomVersion();
        Intent intent = null;
        switch (action) {
            case "clean_device_storage":
                intent = new Intent();
                // A version string with a major version of 5 (e.g. "5.x" or "V5.x") selects the
                // phonemanager package; all others use safecenter.
                if (romVersion.matches("(?s).*(^|[^0-9.])5\\..*")) {
                    intent.setClassName("com.coloros.phonemanager", "com.coloros.phonemanager.clear.ClearTrashActivity");
                    // Both branches set the same action. Because setClassName makes the intent
                    // explicit, the component decides which activity opens.
                    intent.setAction("com.oppo.cleandroid.ui.ClearMainActivity");
                } else {
                    intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.clear.ClearTrashActivity");
                    intent.setAction("com.oppo.cleandroid.ui.ClearMainActivity");
                }
                break;
            default:
                break;
        }
        // Extras are copied only when both the intent and the bundle exist.
        if (intent != null && args != null) {
            intent.putExtras(args);
        }
        startActivity(context, intent, callback);
        return false;
    }
}
