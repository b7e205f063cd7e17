// Stand-in for the TSchedule prefetch-scheduling SDK: host data that expressions may read.
package com.taobao.android.tschedule.parser;

import com.taobao.android.tschedule.parser.expr.edition.EditionInfo;
import com.taobao.android.tschedule.parser.expr.location.LocationInfo;
import com.taobao.android.tschedule.parser.expr.login.LoginInfo;

public interface ExprParserDataProvider {
    EditionInfo getEdition();

    LocationInfo getLocation();

    LoginInfo getLoginInfo();
}
