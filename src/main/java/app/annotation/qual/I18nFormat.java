/*
 * Type-use qualifier directly below DefaultQualifier, so every I18nFormat type is a subtype of the
 * top; it is retained at runtime and stores an array of i18n conversion categories.
 */
package app.annotation.qual;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

import org.checkerframework.checker.i18nformatter.qual.I18nConversionCategory;

/**
 * Qualifier holding the i18n conversion categories of a format string.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@SubtypeOf(DefaultQualifier.class)
@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
public @interface I18nFormat {
    I18nConversionCategory[]  value();
}
