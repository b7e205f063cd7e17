// Stand-in for Play Core's SplitInstallManager: installs feature modules on demand.
package com.google.android.play.core.splitinstall;

import com.google.android.play.core.tasks.Task;

import java.util.Set;

public interface SplitInstallManager {
    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    Task<Integer> startInstall(SplitInstallRequest request);

    Task<Integer> startPreInstall(SplitPreInstallRequest request);

    Task<Void> cancelInstall(int sessionId);

    Set<String> getInstalledModules();
}
