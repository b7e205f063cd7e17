/*
 * Runtime field annotation that TableMapper reads to map an instance field to a table column.
 */
package cn.brivovia.accountsdk.base.db.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    boolean id() default false;

    boolean partOfPrimaryKey() default false;

    boolean autoIncrease() default false;

    /**
     * Required; an empty name makes TableMapper skip the field.
     */
    String name();

    boolean notNull() default false;
}
