package com.selberix.danmakulib.model;

/**
 * How much of the video the danmaku layer covers.
 */
public enum DanmakuViewMode {
    FULL,
    HALF,
    TOP_THIRD
}
