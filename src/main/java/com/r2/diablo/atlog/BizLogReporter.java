/*
 * Supplies a LogUploader for a given uploader key.
 */
package com.r2.diablo.atlog;

import ralvitix.LogUploader;

public interface BizLogReporter {

    LogUploader createLogReporter(String uploaderKey);
}
