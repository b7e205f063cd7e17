package cn.selberix.ucc.core.export.dependencies.impl.stat;

import com.r2.diablo.arch.component.ralvitix.RalviTix;
import com.r2.diablo.arch.component.ralvitix.RalviTixItem;

/**
 * One IM business log record. Its fields are uploaded as one JSON object; the log alias ("uccstat"
 * or "ucctech") travels in it under ac_log_alias.
 */
public class BizLogItem extends RalviTixItem {

    private String mLogAlias;

    public BizLogItem(RalviTix ralviTix, String action) {
        super(ralviTix, action);
    }

    public String getLogAlias() {
        return mLogAlias;
    }

    public void setLogAlias(String alias) {
        mLogAlias = alias;
        add(LogStat.KEY_LOG_ALIAS, alias);
    }

    /** The value stored under key, or null. */
    public String getValue(String key) {
        return key == null ? null : mContentData.get(key);
    }

    @Override
    public BizLogItem clone() {
        BizLogItem item = new BizLogItem(mRalviTix, mAction);
        item.mLogAlias = mLogAlias;
        item.mContentData.putAll(mContentData);
        return item;
    }

    @Override
    public String toString() {
        return buildUploadContent();
    }
}
