/*
 * Top qualifier of its hierarchy, since its SubtypeOf list is empty, and the default wherever no
 * qualifier is written. It also types the null literal and the lower bound of Void. Its empty
 * Target means it cannot be written in source.
 */
package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.TypeUseLocation;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
@org.checkerframework.framework.qual.DefaultQualifierInHierarchy
@meta.QualifierMarker
@SubtypeOf({})
@DefaultFor(
        types = {Void.class},
        value = TypeUseLocation.LOWER_BOUND)
@QualifierForLiterals(LiteralKind.NULL)
public @interface NullLiteralType {}
