package app.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

import org.checkerframework.framework.qual.LiteralKind;

/**
 * 整型与字符的字面值
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@SubtypeOf({CharTypeQualifier.class, IntegralTypeQualifier.class})
@org.checkerframework.framework.qual.QualifierForLiterals(value = {LiteralKind.INT, LiteralKind.LONG, LiteralKind.CHAR})
public @interface IntegralLiteralQualifier {
}
