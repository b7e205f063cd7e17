/*
 * Supplies an uploader that sends nothing and at once reports success to any non-null callback, so
 * records handed to it count as delivered; a null callback is skipped.
 */
package com.r2.diablo.atlog;

import ralvitix.LogUploader;
import ralvitix.UploadCallback;

import java.util.Collection;

public class EmptyLogReport implements BizLogReporter {
    @Override
    public LogUploader createLogReporter(String alias) {
        return new LogUploader() {
            @Override
            public void upload(String content, UploadCallback uploadCallback) {
                if (uploadCallback != null) {
                    uploadCallback.onUploadSuccess();
                }
            }

            @Override
            public void upload(Collection<String> contents, UploadCallback uploadCallback) {
                if (uploadCallback != null) {
                    uploadCallback.onUploadSuccess();
                }
            }
        };
    }
}
