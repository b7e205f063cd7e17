// Stand-in for the UserTrack analytics SDK's tracker. There is no analytics server here: hits and
// page events are accepted and dropped; global properties are kept, as callers read them back.
package com.ut.mini;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UTTracker {
    private final Map<String, String> globalProperties = new ConcurrentHashMap<>();

    public void send(Map<String, String> hit) {
    }

    public void pageAppear(Object page, String pageName) {
    }

    public void pageDisAppear(Object page) {
    }

    public void updatePageProperties(Object page, Map<String, String> properties) {
    }

    public void updatePageStatus(Object page, UTPageStatus status) {
    }

    public void setGlobalProperty(String key, String value) {
        if (key != null && value != null) globalProperties.put(key, value);
    }

    public String getGlobalProperty(String key) {
        return key == null ? null : globalProperties.get(key);
    }

    public void removeGlobalProperty(String key) {
        if (key != null) globalProperties.remove(key);
    }
}
