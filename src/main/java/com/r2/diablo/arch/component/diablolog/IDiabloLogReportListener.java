package com.r2.diablo.arch.component.diablolog;

public interface IDiabloLogReportListener {

    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
