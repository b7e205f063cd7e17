/*
 * Type-use annotation retained at runtime. It declares no @SubtypeOf, so no shown qualifier
 * hierarchy includes it.
 */
package app.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PlainTypeQualifier {
}
