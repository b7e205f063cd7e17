/*
 * Icon style codes; most implementations treat any value other than DARK as light.
 */
package statusbar;

public class StatusBarDarkMode {
    /** 深色状态栏图标 */
    public static final int IMMERSION_DARK_MODE_DARK = 1;
    /** 浅色状态栏图标 */
    public static final int IMMERSION_DARK_MODE_LIGHT = 0;

    public static final int IMMERSION_DARK_MODE_NONE = 2;
}
