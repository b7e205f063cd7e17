package network.api;

/**
 * 回调基类型：具体回调见 {@link NetCallbacks}，请求方按其实现的接口逐一通知
 */
public interface NetCallback {
}
