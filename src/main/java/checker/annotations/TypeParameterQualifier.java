/*
 * Declares a qualifier below TypeQualifier; lacking @Retention, it is kept in class files only.
 */
package checker.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf(TypeQualifier.class)
public @interface TypeParameterQualifier {
}
