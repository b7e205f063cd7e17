package ui.systembar;

/**
 * Integer constants naming the icon modes passed to every setIconMode implementation.
 */
public class ImmersionMode {
    public static final int IMMERSION_DARK_MODE_LIGHT = 0;
    public static final int IMMERSION_DARK_MODE_DARK = 1;
    public static final int IMMERSION_DARK_MODE_NONE = 2;
}
