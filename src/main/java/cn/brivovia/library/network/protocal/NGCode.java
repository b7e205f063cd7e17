package cn.brivovia.library.network.protocal;

import cn.brivovia.library.network.impl.NGResponse;

/**
 * States that the client itself gives an answer: network failure, empty or unreadable data, and
 * the server's code for an invalid service ticket.
 */
public class NGCode extends NGResponse.State {
    public static final NGCode ANDROID_SYS_NETWORK_ERROR = new NGCode(6000000, "ANDROID_SYS_NETWORK_ERROR", "网络异常，请稍后重试");
    public static final NGCode ANDROID_SYS_JSONDATA_BLANK = new NGCode(6000001, "ANDROID_SYS_JSONDATA_BLANK", "返回数据为空");
    public static final NGCode ANDROID_SYS_JSONDATA_PARSE_ERROR = new NGCode(6000002, "ANDROID_SYS_JSONDATA_PARSE_ERROR", "数据解析失败");
    public static final NGCode ANDROID_SYS_TICKET_INVALID = new NGCode(5000020, "ANDROID_SYS_TICKET_INVALID", "登录已失效，请重新登录");

    private NGCode(int code, String retCode, String msg) {
        this.code = code;
        this.retCode = retCode;
        this.msg = msg;
    }
}
