package cn.brivovia.accountsdk.base.iface.format;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that BeanJsonConverter writes and reads; fields without it are left out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {
    boolean serialize() default true;

    boolean deserialize() default true;
}
