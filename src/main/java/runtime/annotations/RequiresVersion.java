/*
 * Marks a class or interface with a required integer version, which can be read by reflection at
 * run time.
 */
package runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresVersion {
    int value();
}
