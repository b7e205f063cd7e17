package metalog;

import java.util.Map;

import track.metalog.MetaLogTracker;

/**
 * Properties sent with every meta log event; kept by the tracker.
 */
public final class MetaLogManager {

    private static final MetaLogManager INSTANCE = new MetaLogManager();

    private MetaLogManager() {
    }

    public static MetaLogManager getInstance() {
        return INSTANCE;
    }

    public void updateGlobalProperties(Map<String, String> properties) {
        MetaLogTracker.getInstance().updateGlobalProperties(properties);
    }
}
