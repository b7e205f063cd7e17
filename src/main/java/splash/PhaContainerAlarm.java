package splash;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.atlog.BizLogBuilder;

/**
 * Alarms of the PHA container (thread pool trouble, pages that can't launch): the module, what was
 * known at the time, the error type and a message, sent as biz logs.
 */
public final class PhaContainerAlarm {

    private PhaContainerAlarm() {
    }

    public static void report(String module, JSONObject info, String errorType, String message) {
        commit("pha_alarm", module, info, errorType, message);
    }

    /** A failure that stops a page from showing. */
    public static void reportError(String module, JSONObject info, String errorType, String message) {
        commit("pha_error", module, info, errorType, message);
    }

    private static void commit(String event, String module, JSONObject info, String errorType, String message) {
        BizLogBuilder.make(event)
                .setArgs("module", module)
                .setArgs("error_type", errorType)
                .setArgs("msg", message)
                .setArgs("info", info == null ? null : info.toJSONString())
                .commit();
    }
}
