package com.r2.diablo.sdk.unified_account.export.entity

import androidx.annotation.Keep

/**
 * 用户人脸实名信息
 */
@Keep
class AccountRealPersonInfo {

    /**
     * 人脸实名状态
     */
    var realPersonStatus: Boolean? = null
}
