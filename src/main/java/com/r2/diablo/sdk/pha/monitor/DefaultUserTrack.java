package com.r2.diablo.sdk.pha.monitor;

import com.r2.diablo.sdk.techmonitor.DiabloTechMonitor;
import com.taobao.pha.core.IUserTrack;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the events of PHA pages as tech-monitor events "PHA-<eventId>".
 */
public class DefaultUserTrack implements IUserTrack {

    @Override
    public void commitEvent(String pageName, int eventId, String arg1, Map<String, String> args) {
        HashMap<String, String> map = args == null ? new HashMap<String, String>() : new HashMap<>(args);
        map.put("pageName", pageName);
        map.put("arg1", arg1);
        DiabloTechMonitor.logEvent("PHA-" + eventId, map);
    }
}
