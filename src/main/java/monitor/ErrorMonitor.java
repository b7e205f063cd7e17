package monitor;

import cn.brivovia.library.stat.BizLogBuilder2;

import log.Logger2;

/**
 * Reports a page's load error: logged, and sent once as a "biz_error" tech stat carrying the
 * message.
 */
public final class ErrorMonitor {

    private ErrorMonitor() {
    }

    public static void report(String message) {
        Logger2.warn(message);
        BizLogBuilder2.makeTech("biz_error")
                .setArgs("error_msg", message)
                .commit();
    }
}
