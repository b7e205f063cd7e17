package com.r2.diablo.arch.component.ralvitix;

import com.alibaba.fastjson.JSON;

/**
 * A log entry whose content is its fields as one JSON object; the action is kept under
 * "ac_action".
 */
public class RalviTixItem extends RalviTixItemBase<RalviTixItem> implements Cloneable {

    protected final String mAction;

    public RalviTixItem(RalviTix ralviTix, String action) {
        super(ralviTix);
        mAction = action;
        // put directly: subclasses' add may rely on fields not yet set
        if (action != null) {
            mContentData.put("ac_action", action);
        }
    }

    @Override
    public String buildUploadContent() {
        return JSON.toJSONString(mContentData);
    }

    /**
     * Adds the appender's fields that the entry does not have yet.
     */
    @Override
    public void appendPublicParams() {
        IRalviTixAppender appender = mRalviTix == null ? null : mRalviTix.getAppender();
        if (appender == null || appender.appenderKeySets() == null) {
            return;
        }
        for (String key : appender.appenderKeySets()) {
            if (!mContentData.containsKey(key)) {
                addDirectly(key, appender.getAppenderValue(key));
            }
        }
    }

    /**
     * Sends this entry at once instead of caching it; it is stored for a later upload if that
     * fails.
     */
    public void upload() {
        beforeCommit();
        mRalviTix.uploadNow(this);
    }

    @Override
    public RalviTixItem clone() {
        RalviTixItem item = new RalviTixItem(mRalviTix, mAction);
        item.mContentData.putAll(mContentData);
        return item;
    }
}
