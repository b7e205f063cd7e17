package com.r2.diablo.sdk.unified_account.export.entity

import androidx.annotation.Keep

/**
 * 用户实名信息
 */
@Keep
class AccountRealNameInfo {
    /**
     * 实名认证用户名
     */
    var fullName: String? = null

    /**
     * 身份证号
     */
    var idNumber: String? = null

    /**
     * 身份证类型
     */
    var idType: Int? = null

    /**
     * 年龄
     */
    var age: Int? = null

    /**
     * 人脸实名状态
     */
    var realPerson: Boolean? = null

    /**
     * 实名认证状态
     */
    var status: Boolean? = null

    /**
     * 成年状态
     */
    var adult: Boolean? = null
}
