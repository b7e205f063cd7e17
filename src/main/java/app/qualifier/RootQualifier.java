/*
 * Top of the qualifier hierarchy. The empty @SubtypeOf gives it no supertype, and
 * @DefaultQualifierInHierarchy applies it to unannotated types.
 */
package app.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;
import org.checkerframework.framework.qual.DefaultQualifierInHierarchy;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@SubtypeOf({})
@DefaultQualifierInHierarchy
public @interface RootQualifier {
}
