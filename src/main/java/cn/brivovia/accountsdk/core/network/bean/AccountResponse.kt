package cn.brivovia.accountsdk.core.network.bean

/**
 * 账号服务Response
 */
class AccountResponse<T> {
    /**
     * 数据字段
     */
    var data: T? = null

    /**
     * 请求结果标识
     */
    var success = false

    /**
     * 响应码
     */
    var code: String = ""

    /**
     * 可读信息
     */
    var msg: String = ""
}
