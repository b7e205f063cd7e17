package com.r2.diablo.arch.library.base.romcompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Opens the system pages of one ROM family for app actions such as "clean_device_storage".
 */
public interface RomCompat {

    /** The actions this ROM has pages for. */
    String[] getSupportedActions();

    /**
     * @return true when the page was opened here
     */
    boolean startRomActivity(@NonNull Context context, @NonNull String action, @Nullable Bundle args,
                             @Nullable StartRomActivityCallback callback);

    /**
     * Told whether the page of an action could be opened.
     */
    interface StartRomActivityCallback {
        void onStartSuccess(Intent intent);

        void onStartFailed(Exception e);
    }
}
