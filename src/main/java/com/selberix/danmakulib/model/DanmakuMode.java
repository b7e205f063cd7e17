package com.selberix.danmakulib.model;

/**
 * Where a danmaku runs: scrolling across, or fixed at the top or bottom.
 */
public enum DanmakuMode {
    SCROLL,
    TOP,
    BOTTOM
}
