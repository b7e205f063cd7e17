// Stand-in for the TSchedule prefetch-scheduling SDK: app data it asks the host for.
package com.taobao.android.tschedule;

import com.taobao.android.tschedule.parser.ExprParserDataProvider;

public interface TSDataProvider {
    String getMainProcessKey();

    boolean supportMultiProcess();

    String getOrangeNamespace();

    ExprParserDataProvider getParserDataProvider();

    String getTtid();

    String getUtdid();

    String getDeviceId();
}
