// Stand-in for the analytics core's manager; s is its strict (debug) flag, off here.
package com.alibaba.analytics;

public class AnalyticsMgr {
    public static volatile boolean s = false;
}
