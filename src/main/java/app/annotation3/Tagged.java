/*
 * Postcondition for methods and constructors: once they return, each expression in value carries
 * the QualifierMarker qualifier. Overrides inherit it, and repeated uses are gathered into
 * TaggedContainer.
 */
package app.annotation3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InheritedAnnotation;
import org.checkerframework.framework.qual.PostconditionAnnotation;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.CONSTRUCTOR})
@InheritedAnnotation
@PostconditionAnnotation(qualifier = QualifierMarker.class)
@Repeatable(Tagged.TaggedContainer.class)
public @interface Tagged {
    // Holds repeated Tagged uses and repeats their postcondition and inheritance meta-annotations,
    // so several Tagged on one method still take effect.
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
    @InheritedAnnotation
    @PostconditionAnnotation(qualifier = QualifierMarker.class)
    @interface TaggedContainer {
        Tagged[] value();
    }
    String[] value();
}
