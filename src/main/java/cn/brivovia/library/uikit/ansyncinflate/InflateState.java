package cn.brivovia.library.uikit.ansyncinflate;

/**
 * Where an asynchronously inflated layout is: being inflated, ready, cancelled, or taken.
 */
public enum InflateState {
    Inflating,
    Finish,
    Canceled,
    Used
}
