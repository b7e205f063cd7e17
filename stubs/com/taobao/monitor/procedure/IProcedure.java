// Stand-in for the APM (app performance monitor) SDK: the measurement of one page.
package com.taobao.monitor.procedure;

public interface IProcedure {
    boolean isAlive();

    IProcedure addProperty(String key, Object value);

    IProcedure stage(String name, long time);
}
