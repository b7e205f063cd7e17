// Stand-in for the UserTrack analytics SDK's hit builders: a hit is a map of properties.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {
    public static class UTHitBuilder {
        private final Map<String, String> properties = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) properties.put(key, value);
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> map) {
            if (map != null) properties.putAll(map);
            return this;
        }

        /** the hit; "_field_x_y" keys become the log field names ("XY": PAGE, EVENTID, ARG1...) */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            for (Map.Entry<String, String> e : properties.entrySet()) {
                String k = e.getKey();
                if (k.startsWith("_field_")) k = k.substring(7).replace("_", "").toUpperCase();
                hit.put(k, e.getValue());
            }
            return hit;
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            setProperty("_field_event_id", "19999");
            setProperty("_field_arg1", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            setProperty("_field_page", page);
            return this;
        }
    }
}
