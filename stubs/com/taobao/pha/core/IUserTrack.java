// Stand-in for the PHA (progressive hybrid app) container SDK: reports page views and clicks of a page.
package com.taobao.pha.core;

import java.util.Map;

public interface IUserTrack {
    void commitEvent(String pageName, int eventId, String arg1, Map<String, String> args);
}
