package com.r2.diablo.base.monitor;

import java.util.HashMap;

/**
 * Receives the monitor events of an SDK, to report them with the app's own stats.
 */
public interface BizStatHandler {

    void stat(String eventType, HashMap<String, String> params);
}
