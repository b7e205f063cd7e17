/*
 * Marker annotation for methods, recorded in class files but not available through reflection at
 * runtime.
 */
package data.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface CacheMethod {}
