// Stand-in for the Weaver prefetch SDK: timings of one prefetch.
package com.taobao.weaver.prefetch;

public class PerformanceData {
}
