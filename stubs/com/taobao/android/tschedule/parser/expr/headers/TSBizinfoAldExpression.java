// Stand-in for the TSchedule prefetch-scheduling SDK: the business info header of a page, its URL's query.
package com.taobao.android.tschedule.parser.expr.headers;

import android.net.Uri;

public class TSBizinfoAldExpression {
    public static String getBizInfo(Uri uri) {
        String query = uri == null ? null : uri.getEncodedQuery();
        return query == null ? "" : query;
    }
}
