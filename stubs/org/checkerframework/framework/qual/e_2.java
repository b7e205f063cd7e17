// Stand-in for a Checker Framework meta-annotation that the project names e_2 (not in the served
// checker-qual jar under that name): the qualifiers a qualifier is a subtype of.
package org.checkerframework.framework.qual;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface e_2 {
    Class<?>[] value();
}
