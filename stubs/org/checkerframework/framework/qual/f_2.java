// Stand-in for a Checker Framework meta-annotation that the project names f_2 (not in the served
// checker-qual jar under that name): marks an annotation element as an argument of the named qualifier element.
package org.checkerframework.framework.qual;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface f_2 {
    String value();
}
