/*
 * Declares the top qualifier of this hierarchy, which is also the default wherever no other
 * qualifier is written.
 */
package checker.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;
import org.checkerframework.framework.qual.SubtypeOf;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@DefaultQualifierInHierarchy
@SubtypeOf({})
public @interface TypeQualifier {
    // RepeatableFields fills this from its fields element.
    String[] value() default {};
}
