package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;

/**
 * Ties a set of expressions to a boolean result of the annotated method or constructor.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@org.checkerframework.framework.qual.ConditionalPostconditionAnnotation(qualifier = QualifierMarker.class)
@InheritedAnnotation
@Repeatable(BooleanExpression.BooleanExpressionContainer.class)
public @interface BooleanExpression {
    // Container for repeated BooleanExpression. Java requires its retention to last at least as
    // long as the repeatable annotation's, and its targets to be a subset of its targets.
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @org.checkerframework.framework.qual.ConditionalPostconditionAnnotation(qualifier = QualifierMarker.class)
    @InheritedAnnotation
    @interface BooleanExpressionContainer {
        BooleanExpression[] value();
    }

    /** Array of expressions to evaluate to the result**/
    String[] expression();

    /** Evaluation result of the expressions **/
    boolean result();
}
