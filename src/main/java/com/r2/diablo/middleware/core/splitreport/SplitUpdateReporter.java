package com.r2.diablo.middleware.core.splitreport;

import java.util.List;

/**
 * Told how updating a split to a new version went.
 */
public interface SplitUpdateReporter {
    void onUpdateOK(String splitName, String splitVer, List<String> paths);

    void onUpdateFailed(String splitName, String splitVer, int errorCode);
}
