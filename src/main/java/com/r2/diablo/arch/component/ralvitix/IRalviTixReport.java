package com.r2.diablo.arch.component.ralvitix;

import java.util.Collection;

/**
 * Sends logs to the server and tells the listener how it went.
 */
public interface IRalviTixReport {

    void upload(Collection<String> logs, IRalviTixReportListener listener);

    void upload(String log, IRalviTixReportListener listener);
}
