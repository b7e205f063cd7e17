// Stand-in for the APM (app performance monitor) SDK: ways to tell when a page is drawn.
package com.taobao.monitor.impl.common;

public enum PageVisibleAlgorithm {
    CANVAS, SHADOW
}
