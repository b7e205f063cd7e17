/*
 * Defines the SDK's result codes, each pairing a numeric string code with a Chinese message; the
 * 1xxx entries cover SDK and business-server failures, and the rest carry Alipay payment result
 * codes. getErrorCode maps a raw code string back to its entry.
 */
package com.r2.diablo.sdk.pay.pay.export.error

/**
 * 1001参数错误
 * 1002 网络接口错误
 * 1003 业务订单号错误
 * 1101创建支付单异常
 */
internal enum class ErrorCode(
    val code: String,
    val msg: String = ""
) {
    //系统错误
    /**
     * 参数错误
     */
    SDK_ERROR_PARAM("1001", "参数错误"),

    /**
     * 网络请求错误
     */
    SDK_ERROR_QUEERY("1002", "网络接口请求错误"),

    /**
     * 业务订单号错误
     */
    SDK_ERROR_ORDER("1003", "业务订单号错误"),

    /**
     * 阿里支付返回为NULL
     */
    SDK_ERROR_ALIPAY_NULL("1004", "阿里支付返回NULL"),

    /**
     *  "查询业务订单支付结果超过轮询次数"
     * */
    SDK_ERROR_QUERY_ORDER_TIMEOUT("1005", "查询业务订单支付结果超过轮询次数"),

    /**
     *  "执行异常"
     * */
    SDK_ERROR_EXCEPTION("1006", "执行异常"),

    /**
     * 业务订单结果为空
     */
    SDK_ERROR_ORDER_RES_NULL("1007", "业务订单结果为空"),

    //业务方接口错误 BIZ_ERROR
    /**
     * 支付错误
     */
    SDK_BIZ_SERVER_ERROR_CREATE_ORDER("1101", "支付订单创建异常"),


    //ALIPAY PAY 请求返回
    ALIPAY_SUCCESS("9000", "订单支付成功"),
    ALIPAY_HANDLING("8000", "正在处理中"),
    ALIPAY_FAIL("4000", "订单支付失败"),
    ALIPAY_REPEAT("5000", "重复请求"),
    ALIPAY_CANCEL("6001", "用户中途取消"),

    /**
     * 网络连接出错
     */
    ALIPAY_NETWORK_ERROR("6002", "网络连接出错"),
    ALIPAY_UNKNOWN("6004", "支付结果未知");


    companion object {
        @JvmStatic
        fun getErrorCode(code: String): ErrorCode? {
            // Scans entries in declaration order and returns the first whose code equals the input
            // exactly, so "6001" gives ALIPAY_CANCEL.
            values().forEach {
                if (it.code == code) {
                    return it
                }
            }
            // An unmatched or differently formatted code yields null, which callers must handle.
            return null;
        }

    }
}
