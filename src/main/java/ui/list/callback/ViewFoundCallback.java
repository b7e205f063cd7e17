package ui.list.callback;

/**
 * @ClassName ViewFoundCallback
 * @Description View发现回调接口
 */
public interface ViewFoundCallback<V> {
    /**
     * Receives each view that was found; V is chosen by the implementer.
     */
    void onFoundView(V v);
}
