package cn.brivovia.gamemanager.business.common.ui.toolbar;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

/**
 * 红点: 监听通知, 更新自己的红点或数字
 */
public interface RedPointListener extends INotify {

    void registerNotify();

    void unregisterNotify();

    /**
     * 打点用的位置标记
     */
    void setTag(String tag);

    /**
     * 红点所在入口被点了
     */
    void notifyClickEvent();

    void hideNum();

    void setNum(int num, boolean animate);
}
