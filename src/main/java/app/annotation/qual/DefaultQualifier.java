package app.annotation.qual;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.TargetLocations;
import meta.QualifierMarker;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Top qualifier of the format qualifier hierarchy.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@DefaultQualifierInHierarchy
@QualifierMarker
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@SubtypeOf({})
@TargetLocations({ TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND })
public @interface DefaultQualifier {
}
