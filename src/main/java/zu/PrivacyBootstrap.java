package zu;

import android.app.Application;

import com.alibaba.wireless.aliprivacy.AliPrivacyCore;
import com.alibaba.wireless.aliprivacy.adapter.IConfigAdapter;

/**
 * Sets the privacy library up once with the application, with no remote config of its own.
 */
public class PrivacyBootstrap {

    private static volatile boolean setUp = false;

    public static synchronized void setup(Application application) {
        if (setUp || application == null) {
            return;
        }
        AliPrivacyCore.initWithConfig(application, new IConfigAdapter() {
            @Override
            public void onRegistered() {
            }
        });
        setUp = true;
    }
}
