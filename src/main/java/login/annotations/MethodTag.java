/*
 * Element-free method annotation retained at runtime; under InheritedAnnotation, the Checker
 * Framework also applies it to methods that override an annotated one.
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
public @interface MethodTag {

}
