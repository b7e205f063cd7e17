// Stand-in for the APM (app performance monitor) SDK: its switches.
package com.taobao.monitor.adapter.common;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

public class TBAPMConstants {
    public static volatile boolean open = true;
    public static volatile PageVisibleAlgorithm defaultPageVisibleAlgorithm;
}
