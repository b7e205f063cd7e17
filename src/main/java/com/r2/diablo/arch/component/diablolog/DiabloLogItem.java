package com.r2.diablo.arch.component.diablolog;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.ralvitix.IRalviTixAppender;

import java.util.HashMap;
import java.util.Map;

/**
 * A log entry uploaded as {"ac_action": action, "ac_param": {fields}}.
 */
public class DiabloLogItem extends DiabloLogItemBase<DiabloLogItem> {

    protected final String mAction;

    public DiabloLogItem(DiabloLog diabloLog, String action) {
        super(diabloLog);
        mAction = action;
    }

    /**
     * Adds the local time of the log, "lt".
     */
    public DiabloLogItem addLt() {
        return add("lt", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public String buildUploadContent() {
        JSONObject content = new JSONObject(true);
        content.put("ac_action", mAction);
        Map<String, String> params = new HashMap<>(mContentData);
        content.put("ac_param", new JSONObject(new HashMap<String, Object>(params)));
        return content.toJSONString();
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
}
