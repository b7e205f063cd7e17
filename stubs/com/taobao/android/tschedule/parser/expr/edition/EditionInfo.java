// Stand-in for the TSchedule prefetch-scheduling SDK: edition data of the host.
package com.taobao.android.tschedule.parser.expr.edition;

public class EditionInfo {
}
