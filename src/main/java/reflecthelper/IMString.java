package reflecthelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a method or constructor definition field: the parameter types, as primitive or fully
 * qualified class names, for classes that can't be named at compile time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IMString {
    String[] value();
}
