/*
 * Sends items queued for immediate upload in batches, with at most one upload in flight. Items
 * that arrive during an upload wait in mUploadNowList and go out together in the next batch. When
 * a batch fails, each of its items is committed instead.
 */
package com.r2.diablo.sdk.jym.trade.stat;

import com.r2.diablo.arch.component.ralvitix.IRalviTixReportListener;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * real_time日志组上报实现
 */
public class BizLogRealTimeReport extends BizLogReport {

    public BizLogRealTimeReport(String customAlias) {
        super(customAlias, "real_time");
    }

    // 待立即上报的日志，合并打包发送
    private final List<BizLogItem> mUploadNowList = new ArrayList<>();
    private volatile boolean mUploading;

    private void tryUploadInner() {
        // if empty
        // if uploading
        // upload
        final List<BizLogItem> itemsToUpload;
        // The queue is copied and cleared under the lock, so items added during an upload join the
        // next batch; for example, three items added while a batch is uploading go out as one
        // batch of three.
        synchronized (mUploadNowList) {
            if (mUploadNowList.isEmpty()) {
                Logger2.debug("BizLogReport " + buildLogTag() + " tryUploadInner empty!");
                return;
            }
            if (mUploading) {
                Logger2.debug("BizLogReport " + buildLogTag() + " tryUploadInner already uploading, cache size=" + mUploadNowList.size());
                return;
            }
            mUploading = true;
            itemsToUpload = new ArrayList<>(mUploadNowList);
            mUploadNowList.clear();
        }
        List<String> logs = new ArrayList<>();
        for (BizLogItem item : itemsToUpload) {
            if (item != null) {
                logs.add(item.buildUploadContent());
            }
        }
        // Each callback clears the flag and calls tryUploadInner again, which returns at once if
        // nothing has been queued.
        upload(logs, new IRalviTixReportListener() {
            @Override
            public void onUploadSuccess() {
                mUploading = false;
                tryUploadInner();
            }

            @Override
            public void onUploadFailed(Exception e) {
                mUploading = false;
                // On failure, each item in the batch falls back to commit.
                for (BizLogItem item : itemsToUpload) {
                    if (item != null) {
                        item.commit();
                    }
                }
                tryUploadInner();
            }
        });
    }

    // 高速通道，立即上报
    public void tryUploadNow(BizLogItem item) {
        if (item == null) {
            return;
        }
        synchronized (mUploadNowList) {
            mUploadNowList.add(item);
            tryUploadInner();
        }
    }

}
