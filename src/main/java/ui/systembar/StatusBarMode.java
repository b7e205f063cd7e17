package ui.systembar;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Status bar icon mode: one of the {@link ImmersionMode} values.
 */
@IntDef({ImmersionMode.IMMERSION_DARK_MODE_LIGHT, ImmersionMode.IMMERSION_DARK_MODE_DARK, ImmersionMode.IMMERSION_DARK_MODE_NONE})
@Retention(RetentionPolicy.SOURCE)
public @interface StatusBarMode {
}
