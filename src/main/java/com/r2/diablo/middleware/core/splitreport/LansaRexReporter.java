package com.r2.diablo.middleware.core.splitreport;

import java.util.List;

/**
 * Told how loading the requested splits into a process went.
 */
public interface LansaRexReporter {
    void onLoadOK(String processName, List<String> requestModuleNames, long cost);

    void onLoadFailed(String processName, List<String> requestModuleNames, String errorMessage, long cost);
}
