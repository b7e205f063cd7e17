// Stand-in for a Checker Framework meta-annotation that the project names g_2 (not in the served
// checker-qual jar under that name): the kinds of literal a qualifier applies to.
package org.checkerframework.framework.qual;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface g_2 {
    LiteralKind[] value() default {};
}
