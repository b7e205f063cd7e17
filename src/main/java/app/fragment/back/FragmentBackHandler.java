package app.fragment.back;

import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;

/**
 * <p>
 * 处理返回键的接口
 * </p>
 */
public interface FragmentBackHandler {

    /**
     * 关联 fragment。
     *
     * @return true 表示可以继续执行返回拦截
     */
    boolean onAttach(BaseBizFragment fragment, Bundle data);

    /**
     * 执行返回拦截
     */
    void performBack(BaseBizFragment fragment, Bundle data);

    /**
     * @return true 表示消费掉该次back事件, false 表示不消费
     */
    boolean goBack();

    /**
     * 重置状态
     */
    void reset();

}
