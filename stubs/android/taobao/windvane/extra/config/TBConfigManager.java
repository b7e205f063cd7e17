// Stand-in for the WindVane hybrid-container SDK: its remote config, which answers nothing here.
package android.taobao.windvane.extra.config;

import android.content.Context;

public class TBConfigManager {
    private static final TBConfigManager INSTANCE = new TBConfigManager();

    public static TBConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
