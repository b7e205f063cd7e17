/*
 * Method-only marker with no elements, kept at runtime; InheritedAnnotation lets the Checker
 * Framework carry it over to overriding methods.
 */
package login.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@InheritedAnnotation
@Documented
public @interface MethodMarker {
}
