/*
 * Source-only annotation whose string constants name the mask style behind a pop window; PopConfig
 * defaults to NORMAL.
 */
package popup2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Pop弹出框遮罩样式
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BackgroundMode {
    String NORMAL = "normal";
    String COLOR = "color";
    String BLUR = "blur";
}
