/*
 * Qualifier directly below NullLiteralType that Alias, BooleanExpression and Tagged refer to. Its
 * empty Target keeps it out of source code.
 */
package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@meta.QualifierMarker
@SubtypeOf(NullLiteralType.class)
public @interface QualifierMarker {}
