package cn.selberix.ucc.core.export.dependencies.impl.stat;

import com.r2.diablo.arch.component.ralvitix.IRalviTixReport;
import com.r2.diablo.arch.component.ralvitix.IRalviTixReportListener;

import java.util.Collection;
import java.util.Collections;

import config.ImLogConfig;
import log.Logger2;

/**
 * Sends the stored logs of one IM log alias. The IM log server is not part of this build: every
 * upload fails, so the logs stay in the store.
 */
public class BizLogReport implements IRalviTixReport {

    private static final String TAG = "BizLogReport";

    protected final ImLogConfig mConfig;
    protected final String mAlias;
    private final String mApiType;

    public BizLogReport(ImLogConfig config, String alias) {
        this(config, alias, "offline");
    }

    protected BizLogReport(ImLogConfig config, String alias, String apiType) {
        mConfig = config;
        mAlias = alias;
        mApiType = apiType;
    }

    @Override
    public void upload(Collection<String> logs, IRalviTixReportListener listener) {
        Logger2.debug(TAG, "BizLogReport#%s_%s no log server, %s logs kept", mAlias, mApiType, logs == null ? 0 : logs.size());
        if (listener != null) {
            listener.onUploadFailed(new Exception("no log server"));
        }
    }

    @Override
    public void upload(String log, IRalviTixReportListener listener) {
        upload(Collections.singletonList(log), listener);
    }
}
