package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept in class files but not readable by reflection at runtime; Void.class is the default when a
 * member is omitted.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ServiceBinding {

    /**
     * @return the interface class
     */
    Class<?> value() default Void.class;

    /**
     * @return the class of this interface class
     */
    Class<?> serviceInterface() default Void.class;
}
