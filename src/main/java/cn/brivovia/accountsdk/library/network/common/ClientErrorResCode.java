package cn.brivovia.accountsdk.library.network.common;

/**
 * Error codes the account client gives itself (not from the server), and their messages.
 */
public class ClientErrorResCode {
    public static final int NETWORK_ERROR = -1;
    public static final int SERVICE_UNAVAILABLE = -2;
    public static final int UNKNOWN = -9999;

    public static String toErrorMsg(int code) {
        switch (code) {
            case NETWORK_ERROR:
                return "网络异常，请检查网络后重试";
            case SERVICE_UNAVAILABLE:
                return "服务暂不可用，请稍后重试";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
