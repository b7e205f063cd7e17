// Stand-in for Play Core's SplitInstallSessionState: the progress of one install session.
package com.google.android.play.core.splitinstall;

import android.app.PendingIntent;

import java.util.List;

public abstract class SplitInstallSessionState {
    public abstract int sessionId();

    public abstract int status();

    public abstract int errorCode();

    public abstract long bytesDownloaded();

    public abstract long totalBytesToDownload();

    public abstract List<String> moduleNames();

    public abstract PendingIntent resolutionIntent();
}
