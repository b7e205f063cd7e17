/*
 * Declares a repeatable, inherited Checker Framework postcondition. After the annotated method or
 * constructor returns, the expression named in value has the TypeQualifier qualifier, and that
 * qualifier's value argument is taken from fields.
 */
package checker.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;

import org.checkerframework.framework.qual.QualifierArgument;

@Documented
@Repeatable(RepeatableFields.RepeatableFieldsContainer.class)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.RUNTIME)
@InheritedAnnotation
@PostconditionAnnotation(qualifier = TypeQualifier.class)
public @interface RepeatableFields {
    @QualifierArgument("value")
    String[] fields();

    // This is the expression the postcondition applies to, and it defaults to the receiver.
    String value() default "this";

    // The compiler uses this container when the annotation appears more than once on one method,
    // and it repeats the same postcondition metadata.
    @Documented
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @Retention(RetentionPolicy.RUNTIME)
    @InheritedAnnotation
    @PostconditionAnnotation(qualifier = TypeQualifier.class)
    @interface RepeatableFieldsContainer {
        RepeatableFields[] value();
    }
}
