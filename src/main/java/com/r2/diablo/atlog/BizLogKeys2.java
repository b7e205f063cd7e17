package com.r2.diablo.atlog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志类型
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface BizLogKeys2 {

    /**
     * Normal log key.
     */
    @Deprecated
    String STAT = "stat";

    /**
     * 默认的日志类型，使用该日志类型上传
     */
    String BIZ_STAT = "biz_stat";

    /**
     * 技术相关日志
     */
    String TECH_STAT = "tech_stat";

    /**
     * Technologies log key
     */
    @Deprecated
    String TECH = "tech";
}
