package cn.brivovia.gamemanager.business.common.livestreaming.floatingwindow.window;

/**
 * 悬浮窗里被点的位置
 */
public enum Btn {
    EMPTY
}
