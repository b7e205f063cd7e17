package com.r2.diablo.middleware.core.splitreport;

import java.util.List;

/**
 * Told how installing the requested splits went, for an install started now or a deferred one.
 */
public interface SplitInstallReporter {
    void onStartInstallOK(List<String> requestModuleNames, long cost);

    void onStartInstallFailed(List<String> requestModuleNames, int errorCode, String errorMessage, long cost);

    void onDeferredInstallOK(List<String> requestModuleNames, long cost);

    void onDeferredInstallFailed(List<String> requestModuleNames, int errorCode, String errorMessage, long cost);
}
