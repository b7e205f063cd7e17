/*
 * Pairs of user-facing error messages and machine keys for failed native calls: a missing method,
 * a wrong method type, or an unsupported delegated method or event. Each Messages constant has a
 * Keys constant of the same name.
 */
package bridge;

/**
 * 定义Native调用的错误类型
 *
 */
public class BridgeErrors {

    /**
     * 错误消息
     */
    public static class Messages {
        public static final String NOT_METHOD = "没有此方法";
        public static final String NOT_METHOD_TYPE = "方法类型指定错误";
        public static final String NOT_SUPPORT_DELEGATE_METHOD = "不支持代理此方法";
        public static final String NOT_SUPPORT_DELEGATE_EVENT = "不支持代理此事件";
    }

    /**
     * 错误Key
     */
    public static class Keys {
        public static final String NOT_METHOD = "not_method";
        public static final String NOT_METHOD_TYPE = "not_method_type";
        public static final String NOT_SUPPORT_DELEGATE_METHOD = "not_support_delegate_method";
        public static final String NOT_SUPPORT_DELEGATE_EVENT = "not_support_delegate_event";
    }
}
