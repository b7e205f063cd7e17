package com.r2.diablo.sdk.jym.trade.stat;

import com.alibaba.fastjson.JSONObject;

/**
 * Lets the host add its own client fields to each trade log and see the log just before commit.
 */
public interface BizLogAdapter {

    void appendClientInfo(JSONObject clientInfo);

    void beforeCommit(BizLogBuilder builder);
}
