package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.QualifiedBy;
import meta.QualifierLocations;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Has no members; its listed locations are only explicit lower and upper bounds, qualified by
 * BoundQualifier and ValueBound.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifiedBy({BoundQualifier.class, ValueBound.class})
@QualifierLocations({
    TypeUseLocation.EXPLICIT_LOWER_BOUND,
    TypeUseLocation.EXPLICIT_UPPER_BOUND
})
public @interface Bounded {}
