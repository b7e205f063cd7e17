/*
 * Type-use qualifier below TypeMarker, allowed only on receivers, parameters and return types.
 */
package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.TargetLocations;

import org.checkerframework.framework.qual.TypeUseLocation;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
@SubtypeOf({TypeMarker.class})
@TargetLocations({
    TypeUseLocation.RECEIVER,
    TypeUseLocation.PARAMETER,
    TypeUseLocation.RETURN
})
public @interface ValueBound {

    // The value element is optional and falls back to -1 when a use leaves it out.
    int value() default -1;
}
