// Stand-in for the TSchedule prefetch-scheduling SDK: the values an expression is evaluated against.
package com.taobao.android.tschedule.parser;

public class ExprParserParams {
    public final Object url;
    public final Object intent;
    public final Object extras;
    public final String timeContent;

    public ExprParserParams(Object url, Object intent, Object extras, String timeContent) {
        this.url = url;
        this.intent = intent;
        this.extras = extras;
        this.timeContent = timeContent;
    }
}
