package com.r2.diablo.framework.base.stat;

import java.util.Map;

/**
 * Where timing stats are reported.
 */
public interface StatLogger {

    /**
     * @param params label of each measured step to its duration in ms
     */
    void logTimingStat(String event, String group, Map<String, String> params, String extra);
}
