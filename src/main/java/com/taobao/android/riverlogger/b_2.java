// Stand-in for the RiverLogger log SDK: the short-named event builder (a: start, k: event, l: event
// with id, a: field, h: error, o: time, f: send), the same as RVLogger's; e logs one message.
package com.taobao.android.riverlogger;

public class b_2 {
    private final RVLogger logger;

    private b_2(RVLLevel level, String name) {
        logger = RVLogger.build(level, name);
    }

    public static b_2 a(RVLLevel level, String name) {
        return new b_2(level, name);
    }

    /** logs one message at once */
    public static void e(RVLLevel level, String name, String message) {
        RVLogger.build(level, name).append("msg", message).done();
    }

    public b_2 l(String event, String id) {
        logger.eventWithId(event, id);
        return this;
    }

    public b_2 o(long time) {
        logger.time(time);
        return this;
    }

    public b_2 k(String event) {
        logger.event(event);
        return this;
    }

    public b_2 a(String key, Object value) {
        logger.append(key, value);
        return this;
    }

    public b_2 h(int code, String message) {
        logger.result(code, message);
        return this;
    }

    public void f() {
        logger.done();
    }
}
