package app.notify.condition;

/**
 * The two checks are queried separately. canLoad may record state, as in UpgradeTimeCondition.
 */
public interface ShowCondition {
    /**
     * 检查是否可以加载通知数据，返回 true 才去加载
     *
     * @return 如果可以请求数据，返回 true，否则 false
     */
    boolean canLoad();

    /**
     * 检测弹窗条件
     *
     * @return 可以弹窗返回 true，否则  false
     */
    boolean canShow();
}
