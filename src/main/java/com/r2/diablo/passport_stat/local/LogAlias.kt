package com.r2.diablo.passport_stat.local

/**
 * An alias name for logging.
 */
enum class LogAlias(val value:String){
    // 技术和性能
    TECH_STAT("passport_account_tech_stat"),
    // 业务数据
    BIZ_STAT("passport_account_biz_stat")
}
