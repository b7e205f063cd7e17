package cn.brivovia.library.config;

/**
 * Mourning-day grey mode as the app's pages ask for it. The setting itself (Orange key "gray_day":
 * switch, full or partial mode, the pages of a partial mode) is read by the gray component's
 * MourningDayConfig; this names its answers the way the callers do.
 */
public class MourningDayConfig {

    private static final MourningDayConfig INSTANCE = new MourningDayConfig();

    public static MourningDayConfig getInstance() {
        return INSTANCE;
    }

    /** Starts reading the setting, now and on every update. */
    public void registerConfigListener() {
        com.r2.diablo.arch.componnent.gray.MourningDayConfig.getInstance().registerConfigListener();
    }

    public static boolean isEnabled() {
        return com.r2.diablo.arch.componnent.gray.MourningDayConfig.isEnabled();
    }

    public static boolean isMourningDay() {
        return isEnabled();
    }

    /** Whole windows are grey (full mode). */
    public static boolean isFullGray() {
        return com.r2.diablo.arch.componnent.gray.MourningDayConfig.isFullGray();
    }

    /** The page (class or tracking name) is one of those a partial mode greys. */
    public static boolean isGrayScalePage(String pageName) {
        return com.r2.diablo.arch.componnent.gray.MourningDayConfig.isFragmentGrayed(pageName);
    }
}
