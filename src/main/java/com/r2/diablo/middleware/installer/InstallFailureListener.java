package com.r2.diablo.middleware.installer;

import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.tasks.OnFailureListener;

/**
 * Failure listener of a split install start. A failure that another running session may have
 * caused is checked against what got installed; any other ends the install.
 */
public abstract class InstallFailureListener implements OnFailureListener {

    /** Play Core's error code of a start refused while other sessions run. */
    public static final int ACTIVE_SESSIONS_LIMIT_EXCEEDED = -1;

    protected final SplitInstallManager mInstallManager;

    public InstallFailureListener(SplitInstallManager installManager) {
        mInstallManager = installManager;
    }

    @Override
    public void onFailure(Exception e) {
        int errorCode = errorCode(e);
        if (errorCode == ACTIVE_SESSIONS_LIMIT_EXCEEDED) {
            checkForActiveDownloadsOnComplete();
        } else {
            onFailed(errorCode, e == null ? null : e.getMessage(), true);
        }
    }

    /**
     * The error code of a Play Core install exception (its getErrorCode), else -100.
     */
    private static int errorCode(Exception e) {
        if (e == null) {
            return -100;
        }
        try {
            Object code = e.getClass().getMethod("getErrorCode").invoke(e);
            return code instanceof Integer ? (Integer) code : -100;
        } catch (ReflectiveOperationException ignored) {
            return -100;
        }
    }

    /** Another session was running: decide again once it is done. */
    public abstract void checkForActiveDownloadsOnComplete();

    /**
     * @param resetManager whether the install cannot go on and its screen should close
     */
    public abstract void onFailed(int errorCode, String errorModule, boolean resetManager);
}
