/*
 * Names two string color values and a source-only, memberless ColorType annotation.
 */
package ui.download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ButtonColor {
    public static final String ORANGE = "orange";

    public static final String BLACK = "black";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorType {

    }
}
