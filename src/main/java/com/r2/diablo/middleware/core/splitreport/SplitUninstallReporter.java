package com.r2.diablo.middleware.core.splitreport;

import java.util.List;

/**
 * Told which splits were uninstalled.
 */
public interface SplitUninstallReporter {
    void onUninstallOK(List<String> uninstalledSplits, long cost);
}
