/*
 * Serializes any request DTO to a JSON string with fastjson.
 */
@file:JvmName("MemberRequstBaseDTOKt")

package cn.brivovia.accountsdk.core.network.bean.request

import com.alibaba.fastjson.JSON

fun MemberRequstBaseDTO.toJSONString(): String {
    return JSON.toJSONString(this)
}
