// Stand-in for a Checker Framework meta-annotation that the project names a_2 (not in the served
// checker-qual jar under that name): the locations, types and type kinds a qualifier is the default for.
package org.checkerframework.framework.qual;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface a_2 {
    TypeUseLocation[] value() default {};

    Class<?>[] types() default {};

    TypeKind[] typeKinds() default {};
}
