package com.r2.diablo.arch.component.diablolog;

import java.util.Collection;

/**
 * Sends logs to the server and tells the listener how it went.
 */
public interface IDiabloLogReport {

    void upload(String log, IDiabloLogReportListener listener);

    void upload(Collection<String> logs, IDiabloLogReportListener listener);
}
