package app.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.QualifiedBy;
import qualifiers.QualifierLocations;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Its QualifierLocations lists only explicit lower and upper bounds, and QualifiedBy names
 * QualifierWithSubtypes.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@QualifiedBy({QualifierWithSubtypes.class})
@QualifierLocations({TypeUseLocation.EXPLICIT_LOWER_BOUND,
        TypeUseLocation.EXPLICIT_UPPER_BOUND})
public @interface ExplicitBoundQualifier {
}
