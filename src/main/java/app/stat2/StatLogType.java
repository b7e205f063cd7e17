/*
 * Source-retained string constants naming the two log aliases that BizLogManager registers.
 */
package app.stat2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatLogType {

    //一般日志
    String STAT = "uccstat";

    //技术数据
    String TECH = "ucctech";
}
