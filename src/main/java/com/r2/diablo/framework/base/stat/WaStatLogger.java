package com.r2.diablo.framework.base.stat;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.atlog.BizLogKeys2;

import java.util.Map;

/**
 * Reports timing stats as tech logs: the event is the log's action, the steps' durations its
 * fields.
 */
public class WaStatLogger implements StatLogger {

    @Override
    public void logTimingStat(String event, String group, Map<String, String> params, String extra) {
        new BizLogBuilder(event, BizLogKeys2.TECH_STAT)
                .put("group", group)
                .put(params)
                .put("extra", extra)
                .commit();
    }
}
