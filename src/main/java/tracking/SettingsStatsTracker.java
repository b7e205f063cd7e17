package tracking;

import com.r2.diablo.atlog.BizLogBuilder;

/**
 * Stats of the settings page.
 */
public final class SettingsStatsTracker {

    private static final String COLUMN = "my_setting";

    private SettingsStatsTracker() {
    }

    /** An event of the page, e.g. "show" when the logout row is shown. */
    public static void trackEvent(String action) {
        BizLogBuilder.make(action).setArgs("column_name", COLUMN).commit();
    }

    public static void trackPageExposure() {
        BizLogBuilder.make("page_view").setArgs("column_name", COLUMN).commit();
    }
}
