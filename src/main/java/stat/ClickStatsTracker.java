package stat;

import com.r2.diablo.atlog.BizLogBuilder;

/**
 * Click and event statistics in the old form: an action name followed by up to three plain
 * arguments, sent as a biz log.
 */
public class ClickStatsTracker {

    private static final ClickStatsTracker INSTANCE = new ClickStatsTracker();

    public static ClickStatsTracker getInstance() {
        return INSTANCE;
    }

    public void trackClick(String action, String... args) {
        send("click", action, args);
    }

    public void trackEvent(String action, String... args) {
        send("event", action, args);
    }

    /**
     * An event of the given log type, such as "btn_click".
     */
    public void track(String type, String action, String... args) {
        send(type, action, args);
    }

    private void send(String type, String action, String[] args) {
        BizLogBuilder builder = BizLogBuilder.make(type).setArgs("action", action);
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                builder.setArgs("k" + (i + 1), args[i]);
            }
        }
        builder.commit();
    }
}
