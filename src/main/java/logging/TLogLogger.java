/*
 * Forwards logging calls to a static adapter, mapping each integer level to the matching adapter
 * method and passing the throwable only where that method takes one.
 */
package logging;

import com.taobao.tlog.adapter.AdapterForTLog;

public class TLogLogger implements Logger2 {

    @Override
    public String getLogLevel() {
        return AdapterForTLog.getLogLevel();
    }

    @Override
    public void printLog(int logLevel, String tag, String msg, Throwable t) {
        // Only V through E are routed; N and any other value fall to the empty default and are
        // dropped.
        switch (logLevel) {
            case V:
                AdapterForTLog.logv(tag, msg);
                break;
            case D:
                AdapterForTLog.logd(tag, msg);
                break;
            case I:
                AdapterForTLog.logi(tag, msg);
                break;
            case W:
                AdapterForTLog.logw(tag, msg, t);
                break;
            case E:
                logError(tag, msg, t);
                break;
            default:

        }
    }

    @Override
    public void traceLog(String tag, String eventId) {
        AdapterForTLog.traceLog(tag, eventId);
    }

    private void logError(String tag, String msg, Throwable t) {
        // Picks the two-argument overload when there is no throwable.
        if (t == null) {
            AdapterForTLog.loge(tag, msg);
        } else {
            AdapterForTLog.loge(tag, msg, t);
        }
    }
}
