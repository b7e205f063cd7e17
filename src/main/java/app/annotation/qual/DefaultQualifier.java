package app.annotation.qual;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.QualifiedBy;
import meta.QualifierAlias;
import meta.QualifierLocations;
import meta.QualifierMarker;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Top qualifier of the format qualifier hierarchy.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@QualifierAlias
@QualifierMarker
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@QualifiedBy({})
@QualifierLocations({ TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND })
public @interface DefaultQualifier {
}
