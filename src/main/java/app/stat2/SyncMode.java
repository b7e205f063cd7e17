/*
 * Source-retained string constants for the two sync modes, offline and real time.
 */
package app.stat2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SyncMode {

    //离线
    String OFFLINE = "offline";

    //实时
    String REAL_TIME = "real_time";

}
