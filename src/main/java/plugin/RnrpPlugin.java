package plugin;

import android.content.Context;

import bridge.RnrpBridgeRegistry;

/**
 * The real-name / real-person (RNRP) H5 plugin; its pages are served from the base URL that the
 * registry holds for the plugin's mode.
 */
public class RnrpPlugin {
    private final Context context;
    private final RnrpSettings settings;

    public RnrpPlugin(Context context, RnrpSettings settings) {
        this.context = context.getApplicationContext();
        this.settings = settings;
    }

    public RnrpSettings getSettings() {
        return settings;
    }

    public String getBaseUrl() {
        return RnrpBridgeRegistry.getBaseUrl(settings.getMode());
    }
}
