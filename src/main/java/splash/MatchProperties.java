/*
 * Collects a match counter and optional extra key/value pairs, and merges them into a single new
 * map for reporting.
 */
package splash;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MatchProperties {

    private int matchCount = 0;

    // created lazily on the first addExtraInformation call
    private volatile Map<String, Serializable> extraInformation;

    public void addExtraInformation(String key, Serializable value) {
        // Double-checked creation: the volatile field and the lock make sure only one map is
        // created.
        if (extraInformation == null) {
            synchronized (this) {
                if (extraInformation == null)
                    extraInformation = new HashMap<>();
            }
        }
        extraInformation.put(key, value);
    }

    public void addMatchCount() {
        matchCount++;
    }

    @NonNull
    public Map<String, Serializable> getProperty() {
        // A fresh map is returned on each call, so changes by the caller do not affect this
        // object.
        Map<String, Serializable> props = new HashMap<>();
        props.put("matchCount", matchCount);
        if (extraInformation != null) {
            // Extras are copied after the counter, so an extra keyed matchCount replaces the
            // counter value.
            props.putAll(extraInformation);
        }
        return props;
    }
}
