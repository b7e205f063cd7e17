package keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a page class whose instances keep out of page tracking (TrackAnnotations), except an
 * instance whose item name is one of exceptPageNames.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KeepAnnotation {

    String[] exceptPageNames() default {};
}
