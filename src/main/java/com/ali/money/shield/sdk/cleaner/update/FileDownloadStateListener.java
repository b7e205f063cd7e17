package com.ali.money.shield.sdk.cleaner.update;

import com.ali.money.shield.sdk.cleaner.update.UpdateListener.IUpdateListener;
import com.ali.money.shield.sdk.update.UpdateWrapper.UpdateState;
import com.ali.money.shield.sdk.update.UpdateWrapper.UpdateStateListener;

import java.io.File;

/**
 * Told when a downloaded rule file has been taken in: on success the new version is stored under
 * its key; either way the downloaded file is removed and the state listener hears the outcome.
 */
public class FileDownloadStateListener {
    private final UpdateManager manager;
    private final String versionKey;
    private final String filePath;
    private final UpdateStateListener stateListener;
    private final int version;

    public FileDownloadStateListener(UpdateManager manager, String versionKey, String filePath,
                                     UpdateStateListener stateListener, int version, IUpdateListener updateListener) {
        this.manager = manager;
        this.versionKey = versionKey;
        this.filePath = filePath;
        this.stateListener = stateListener;
        this.version = version;
    }

    public void onUpdateFinished(boolean success, String message) {
        if (success) {
            UpdateManager.getPreferences(manager).edit().putInt(versionKey, version).apply();
        }
        if (filePath != null) new File(filePath).delete();
        if (stateListener != null) {
            stateListener.onUpdateState(success ? UpdateState.SUCCESS : UpdateState.FAILED);
            if (success) stateListener.onUpdateSuccess(message);
            else stateListener.onUpdateFailed(message, null);
        }
    }
}
