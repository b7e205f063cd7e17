package login.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

import org.checkerframework.framework.qual.TypeUseLocation;
import org.checkerframework.framework.qual.DefaultFor;

/**
 * Usable on any type use or type parameter and kept at runtime, with ParentQualifier named in
 * SubtypeOf.
 */
@Target(value = {ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@SubtypeOf(ParentQualifier.class)
@DefaultFor(TypeUseLocation.LOWER_BOUND)
@Documented
public @interface LowerBound {
}
