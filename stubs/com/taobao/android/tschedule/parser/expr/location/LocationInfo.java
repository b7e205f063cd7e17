// Stand-in for the TSchedule prefetch-scheduling SDK: location data of the host.
package com.taobao.android.tschedule.parser.expr.location;

public class LocationInfo {
}
