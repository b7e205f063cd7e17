/*
 * Runtime class annotation naming the table; TableMapper throws if it is missing or its value is
 * empty.
 */
package cn.brivovia.accountsdk.base.db.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableName {

    String value();
}
