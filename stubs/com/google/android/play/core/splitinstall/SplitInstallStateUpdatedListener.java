// Stand-in for Play Core's SplitInstallStateUpdatedListener: told of each session state change.
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
