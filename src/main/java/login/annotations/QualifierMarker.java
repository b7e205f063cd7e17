package login.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.QualifiedBy;
import meta.QualifierAlias;
import meta.QualifierTag;

/**
 * QualifiedBy gets an empty array, so no other qualifier is named for this one.
 */
@Target(value = {ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@QualifierAlias
@QualifierTag
@QualifiedBy({})
@Documented
public @interface QualifierMarker {
}
