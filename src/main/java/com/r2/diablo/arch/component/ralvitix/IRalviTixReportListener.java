package com.r2.diablo.arch.component.ralvitix;

public interface IRalviTixReportListener {

    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
