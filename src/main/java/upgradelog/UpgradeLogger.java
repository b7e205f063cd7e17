package upgradelog;

import com.r2.diablo.atlog.BizLogBuilder;

/**
 * Events of the background upgrade check (alarm set, timer fired…), as biz logs.
 */
public final class UpgradeLogger {

    private UpgradeLogger() {
    }

    public static void logEvent(String event) {
        BizLogBuilder.make("upgrade").setArgs("k1", event).commit();
    }
}
