package plugin;

import android.content.Context;

/**
 * Settings of the real-name / real-person (RNRP) H5 plugin: the server mode its pages use
 * (0 online, 1 pre-release, 2 daily), whose base URL RnrpBridgeRegistry holds.
 */
public class RnrpSettings {
    private final Context context;
    private int mode;

    public RnrpSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
