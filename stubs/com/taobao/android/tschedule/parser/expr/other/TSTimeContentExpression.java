// Stand-in for the TSchedule prefetch-scheduling SDK: the "@timeContent" expression, whose value is the time content given
// in the parser's params.
package com.taobao.android.tschedule.parser.expr.other;

import com.taobao.android.tschedule.parser.ExprParser;

public class TSTimeContentExpression {
    private final String expression;

    private TSTimeContentExpression(String expression) {
        this.expression = expression;
    }

    public static TSTimeContentExpression instance(String expression) {
        return new TSTimeContentExpression(expression);
    }

    public String parse(ExprParser parser) {
        if (parser == null || parser.params == null || !"@timeContent".equals(expression)) return null;
        return parser.params.timeContent;
    }
}
