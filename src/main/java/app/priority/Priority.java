/*
 * Source-retained constants: MEDIUM is 16|1 = 17 and HIGH is 32|2 = 34.
 */
package app.priority;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Priority {
    int MEDIUM = 1 << 4 | 1;
    int HIGH = 1 << 5 | 2;
}
