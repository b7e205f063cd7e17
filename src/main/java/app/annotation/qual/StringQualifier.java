/*
 * Type-use qualifier directly below DefaultQualifier that carries one string; kept at runtime and
 * documented.
 */
package app.annotation.qual;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@SubtypeOf(DefaultQualifier.class)
public @interface StringQualifier {
    // Required element with no default; each annotation use must state it.
    String  value();
}
