// Stand-in for the APM (app performance monitor) SDK: its switches.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static volatile boolean needFragment;
    public static volatile boolean needFragmentPop;
    public static volatile boolean needWeex;
    public static volatile boolean needSpecificViewAreaAlgorithm;
    public static volatile boolean needShadowAlgorithm;
}
