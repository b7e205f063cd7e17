package app.chain;

/**
 * One link of an interceptor chain. Each link either passes control on or stops the chain.
 */
public interface ChainLink {
    /**
     * 业务级问题回调
     */
    interface PassCallback {
        /**
         * 继续执行
         */
        void onPass();

        /**
         * 拦截
         */
        void unPass();
    }

    /**
     * 设置下一个链表元素
     *
     * @param handler 下一个链表元素
     */
    void setNext(ChainLink handler);

    /**
     * 设置回调
     * @param callback 回调
     */
    void setCallback(PassCallback callback);

    void process(PassCallback callback);
}
