/*
 * Declares a type-level annotation kept at runtime and inherited by subclasses, holding a string
 * array that is empty by default.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Bindable {

    String[] value() default {};
}
