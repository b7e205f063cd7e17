/*
 * Source-only annotation whose constants name the real-time and offline report modes.
 */
package app.bizlog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReportMode {
    @Deprecated
    String REAL_TIME = "real_time";
    String OFFLINE = "offline";
}
