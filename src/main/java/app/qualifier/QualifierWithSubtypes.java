package app.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.QualifiedBy;

/**
 * Names IntegralLiteralQualifier in QualifiedBy and is itself named by ExplicitBoundQualifier.
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@QualifiedBy({IntegralLiteralQualifier.class})
public @interface QualifierWithSubtypes {
}
