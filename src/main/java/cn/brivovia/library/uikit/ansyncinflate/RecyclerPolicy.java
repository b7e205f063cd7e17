package cn.brivovia.library.uikit.ansyncinflate;

/**
 * When a pre-inflated view is released: once used, or after a timeout if never used.
 */
public enum RecyclerPolicy {
    ONCE_AND_TIMER_RELEASE
}
