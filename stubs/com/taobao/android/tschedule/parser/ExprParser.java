// Stand-in for the TSchedule prefetch-scheduling SDK: evaluates expressions against its params and the host data.
package com.taobao.android.tschedule.parser;

public class ExprParser {
    public final ExprParserParams params;
    public final ExprParserDataProvider dataProvider;

    public ExprParser(ExprParserParams params, ExprParserDataProvider dataProvider) {
        this.params = params;
        this.dataProvider = dataProvider;
    }
}
