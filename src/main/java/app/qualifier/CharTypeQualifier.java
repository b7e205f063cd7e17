package app.qualifier;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

import org.checkerframework.framework.qual.TypeKind;

/**
 * 字符类型
 */
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@SubtypeOf(RootQualifier.class)
@org.checkerframework.framework.qual.DefaultFor(types = {Character.class}, typeKinds = TypeKind.CHAR)
@org.checkerframework.framework.qual.UpperBoundFor(types = {Character.class}, typeKinds = TypeKind.CHAR)
public @interface CharTypeQualifier {
}
