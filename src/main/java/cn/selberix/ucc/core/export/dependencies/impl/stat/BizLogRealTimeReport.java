package cn.selberix.ucc.core.export.dependencies.impl.stat;

import com.r2.diablo.arch.component.ralvitix.IRalviTixReportListener;

import config.ImLogConfig;

/**
 * The fast lane: sends one item at once; an item that cannot be sent is committed, so it goes out
 * with the next batch.
 */
public class BizLogRealTimeReport extends BizLogReport {

    public BizLogRealTimeReport(ImLogConfig config, String alias) {
        super(config, alias, "real_time");
    }

    public void tryUploadNow(final BizLogItem item) {
        if (item == null) {
            return;
        }
        upload(item.buildUploadContent(), new IRalviTixReportListener() {
            @Override
            public void onUploadSuccess() {
            }

            @Override
            public void onUploadFailed(Exception e) {
                item.commit();
            }
        });
    }
}
