package cn.brivovia.gamemanager.business.common.livestreaming.model.live;

/**
 * 直播间的形态
 */
public enum LiveFormType {
    NORMAL,
    /** 小窗 */
    WINDOW,
    /** 全屏 */
    FULL
}
