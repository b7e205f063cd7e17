/*
 * Logs WebView failures and reports them as "wp_monitor_error" tech events through BizLogBuilder2,
 * with fields k1 to k5. Console, SSL and HTTP reports run on TaskExecutors, off the calling
 * thread. A console error that is a blocked mixed-content message is reported once as
 * mixedContentError (-102), not as consoleError (-101). SSL uses -100 and HTTP passes its own
 * code. Oversized JS bridge parameters go to separate tech events.
 */
package app.webview;

import android.webkit.ConsoleMessage;

import app.threads2.TaskExecutors;
import cn.brivovia.library.stat.BizLogBuilder2;

import com.alibaba.fastjson.JSON;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import log.Logger2;

public class WebPageErrorReporter {

    public static void logError(String what, String msg) {
        logWebPageError(what, msg);
    }

    public static boolean isMixedContentBlocked(String msg) {
        return handleMixedContentError(msg);
    }

    /**
     * Compiled lazily without locking. Threads racing on first use may each compile an equivalent
     * pattern.
     */
    private static Pattern pattern;
    private static Pattern getUrlPattern() {
        if (pattern == null) {
            // Captures the first two single-quoted parts, quotes included: "... 'A' requested 'B'
            // ..." gives group 1 "'A'" and group 2 "'B'".
            String regex = ".*?" + "(\\'.*?\\')" + ".*?" + "(\\'.*?\\')";
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
        }
        return pattern;
    }

    public static void onConsoleMessage(final String code, ConsoleMessage message) {
        final String msg = message.message();
        // Only the ERROR level is reported. Other levels are just logged.
        if (message.messageLevel().ordinal() == ConsoleMessage.MessageLevel.ERROR.ordinal()) {
            logWebPageError("onConsoleMessage", "level error, msg: " + msg);
            TaskExecutors.execute(new Runnable(){
                @Override
                public void run() {
                    if (!isMixedContentBlocked(msg)) {
                        reportMonitorError(code, "consoleError", -101, msg, null);
                    }
                }
            });

        } else {
            logWebPageError("onConsoleMessage", "level debug/warning, msg: " + msg);
        }
    }

    public static void reportJsCall(String funcName, String code, String param, String cb) {
        // Reporting happens only when funcName is null. Otherwise the call does nothing.
        if (funcName == null) {
            // long parameters are reported, split by whether they parse as JSON
            if (param != null && param.length() >= 10240 * 0.99) {
                try {
                    JSON.parse(param);
                    sendTechLog("js_call_long", code, param, cb);
                } catch (Exception e) {
                    sendTechLog("js_call_exp", code, param, cb);
                }
            }
        }
    }


    public static void reportSslError(final String code, final String msg) {
        if (msg != null) {
            TaskExecutors.execute(new Runnable(){
                @Override
                public void run() {
                    logError("onReceivedSslError", msg);
                    reportMonitorError(code, "ssl_error", -100, msg, null);
                }
            });
        }
    }

    public static void reportHttpError(final String what, final String urlKey, final int code, final String msg, final String url) {
        TaskExecutors.execute(new Runnable(){
            @Override
            public void run() {
                logError(what, String.format("error %d - %s in url: %s with url: %s", code, msg, urlKey, url));
                reportMonitorError(urlKey, what, code, msg, url);
            }
        });
    }

    public static void reportMonitorError(String urlKey, String what, int code, String msg, String url) {
        BizLogBuilder2.makeTech("wp_monitor_error")
                .setArgs("k1", urlKey)
                .setArgs("k2", what)
                .setArgs("k3", code)
                .setArgs("k4", msg)
                .setArgs("k5", url)
                .commit();
    }

    private static void logWebPageError(String what, String msg) {
        if (Logger2.isEnabled()) {
            Logger2.logFormat("WebPage-Error: %s - %s", what, msg);
        }
    }

    private static void sendTechLog(String what, String code, String param, String cb) {
        try {
            String k1 = param;
            // Over 1024 characters, k1 is cut to 1023 and k2 to 512. Any failure while building or
            // sending the event is swallowed.
            if (k1 != null && k1.length() > 1024) {
                k1 = param.substring(0, 1023);
            }
            String k2 = cb;
            if (k2 != null && k2.length() > 1024) {
                k2 = cb.substring(0, 512);
            }
            BizLogBuilder2.makeTech(what).setArgs("k1", k1).setArgs("k2", k2).setArgs("url", code).commit();
        } catch (Exception e) {
        }
    }

    private static boolean handleMixedContentError(String msg) {
        try {
            String lowerMsg = msg.toLowerCase();
            // Both phrases must appear, ignoring case, and the pattern must find two quoted parts.
            // Otherwise, or on any exception such as a null message, the result is false and the
            // caller reports a generic console error.
            if (lowerMsg.contains("mixed content") && lowerMsg.contains("blocked")) {
                Pattern pattern = getUrlPattern();
                Matcher matcher = pattern.matcher(msg);
                if (matcher.find()) {
                    String url = matcher.group(1);
                    String extraInfo = matcher.group(2);
                    // The first quoted part becomes the URL key (k1), and the second goes in the
                    // url field (k5).
                    reportMonitorError(url, "mixedContentError", -102, "mixed content error blocked", extraInfo);
                    return true;
                }
            }
        } catch (Exception e) {}
        return false;
    }
}
