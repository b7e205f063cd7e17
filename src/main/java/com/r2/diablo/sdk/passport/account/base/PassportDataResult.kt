package com.r2.diablo.sdk.passport.account.base

import androidx.annotation.Keep

/**
 * 功能说明：
 * 数据结果 用于指定远程执行的结果
 */
@Keep
class PassportDataResult<T>  {
    /**
     * 远程执行的结果，即服务器的结果
     */
    var data: T? = null

}
