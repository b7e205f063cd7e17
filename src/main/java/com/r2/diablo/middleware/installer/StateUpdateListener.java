package com.r2.diablo.middleware.installer;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener;

/**
 * Splits the session updates of a split install into one call per state. With a session id set,
 * updates of other sessions are ignored.
 */
public abstract class StateUpdateListener implements SplitInstallStateUpdatedListener {

    public static final int PENDING = 1;
    public static final int DOWNLOADING = 2;
    public static final int DOWNLOADED = 3;
    public static final int INSTALLING = 4;
    public static final int INSTALLED = 5;
    public static final int FAILED = 6;
    public static final int CANCELED = 7;
    public static final int REQUIRES_USER_CONFIRMATION = 8;
    public static final int CANCELING = 9;

    private int sessionId;

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void onStateUpdate(SplitInstallSessionState state) {
        if (sessionId != 0 && state.sessionId() != sessionId) {
            return;
        }
        switch (state.status()) {
            case PENDING:
                onPending(state);
                break;
            case REQUIRES_USER_CONFIRMATION:
                onRequiresUserConfirmation(state);
                break;
            case DOWNLOADING:
                onDownloading(state);
                break;
            case DOWNLOADED:
                onDownloaded(state);
                break;
            case INSTALLING:
                onInstalling(state);
                break;
            case INSTALLED:
                onInstalled(state);
                break;
            case FAILED:
                onFailed(state);
                break;
            case CANCELING:
                onCanceling(state);
                break;
            case CANCELED:
                onCanceled(state);
                break;
            default:
                break;
        }
    }

    public void onPending(SplitInstallSessionState state) {
    }

    public void onRequiresUserConfirmation(SplitInstallSessionState state) {
    }

    public void onDownloading(SplitInstallSessionState state) {
    }

    public void onDownloaded(SplitInstallSessionState state) {
    }

    public void onInstalling(SplitInstallSessionState state) {
    }

    public void onInstalled(SplitInstallSessionState state) {
    }

    public void onFailed(SplitInstallSessionState state) {
    }

    public void onCanceling(SplitInstallSessionState state) {
    }

    public void onCanceled(SplitInstallSessionState state) {
    }
}
