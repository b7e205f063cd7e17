/*
 * Reports WebView page failures (native load errors, SSL errors, console errors and oversized or
 * unparsable JS API calls) to the stat handler held by DiablobaseWebView, and logs through Logger2
 * when it is enabled. Each public handle method sorts its input and then calls one of two
 * reporters. statPageError packs the fields into keys k1 to k5 under the event wp_monitor_error.
 * statJsErrorImpl sends the event name it is given. The native, SSL and console-error paths pass
 * their reporting to ThreadUtils2.execute, while the JS call check runs on the caller's thread.
 */
package com.r2.diablo.base.webview.stat;

import android.webkit.ConsoleMessage;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.base.webview.DiablobaseWebView;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import log.Logger2;
import util.thread.ThreadUtils2;

public class WebPageErrorMonitor {
    /**
     * Compiled on first use by getMixedContentPattern and reused after that.
     */
    private static Pattern MixedContentPattern;

    private static Pattern getMixedContentPattern() {
        if (MixedContentPattern == null) {
            MixedContentPattern = Pattern.compile(".*?(\\'.*?\\').*?(\\'.*?\\')", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        }
        return MixedContentPattern;
    }

    /**
     * js api 接口调用监控
     * @param url      页面地址
     * @param call     调用内容
     * @param callBack 回调内容
     */
    public static void handleJsError(String url, String call, String callBack) {
        // Null calls and calls shorter than this length are dropped without any report, so only
        // long calls reach the stat handler.
        if (call == null || call.length() < 10137.6) {
            return;
        }

        try{
            // Parsing only picks the event name: a call that parses as JSON is reported as
            // js_call_long, and any parse exception as js_call_exp.
            JSON.parse(call);
            statJsErrorImpl("js_call_long", url, call, callBack);
        }catch (Exception e){
            statJsErrorImpl("js_call_exp", url, call, callBack);
        }
    }

    /**
     * @param url      页面地址
     * @param type     错误类型
     * @param code     错误码
     * @param msg      错误信息
     * @param imageUrl 出错的地址
     */
    public static void statPageError(final String url, String type, int code, String msg, String imageUrl) {
        HashMap<String, String> args = new HashMap<>();
        args.put("k1", url);
        args.put("k2", type);
        args.put("k3", String.valueOf(code));
        args.put("k4", msg);
        args.put("k5", imageUrl);
        DiablobaseWebView.getInstance().getBizStatHandler().stat("wp_monitor_error", args);
    }

    // 处理webview原生错误
    public static void handleWebviewError(final String type, final String url, final int code, final String msg, final String imageUrl) {
        // Logging and reporting both run inside the submitted Runnable rather than directly in
        // this method.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                print(type, String.format("error %d - %s in url: %s with url: %s", code, msg, url, imageUrl));
                statPageError(url, type, code, msg, imageUrl);
            }
        });
    }

    // 处理控制台消息
    public static void handleConsoleMessage(final String url, ConsoleMessage cm) {
        final String message = cm.message();
        // Levels are compared by ordinal; only ERROR messages are reported, and every other level
        // is only logged.
        if (cm.messageLevel().ordinal() == ConsoleMessage.MessageLevel.ERROR.ordinal()) {
            print("onConsoleMessage", "level error, msg: " + message);
            ThreadUtils2.execute(new Runnable() {
                @Override
                public void run() {
                    // A blocked mixed-content message is reported once as mixedContentError with
                    // code -102 instead of as consoleError with code -101.
                    if (!statMixContentBlockedError(message)) {
                        statPageError(url, "consoleError", -101, message, null);
                    }
                }
            });
        } else {
            print("onConsoleMessage", "level debug/warning, msg: " + message);
        }
    }

    // 处理ssl错误
    public static void handleSSLError(final String url, final String msg){
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                print("onReceivedSslError", msg);
                // Code -100 marks SSL errors, next to -101 for console errors and -102 for mixed
                // content.
                statPageError(url, "ssl_error", -100, msg, null);
            }
        });
    }

    private static void print(String type, String msg) {
        if (Logger2.isEnabled()) {
            Logger2.log("WebPage-Error: %s - %s", type, msg);
        }
    }


    /**
     * Returns true only when the message contains both "mixed content" and "blocked" and the
     * pattern finds two quoted values, and by then it has already reported them. Any exception,
     * such as one from a null message, yields false, so the caller falls back to the generic
     * report.
     */
    private static boolean statMixContentBlockedError(String message) {
        try{
            String lowerMsg = message.toLowerCase();
            if (lowerMsg.contains("mixed content") && lowerMsg.contains("blocked")) {
                Matcher matcher = getMixedContentPattern().matcher(message);
                if (matcher.find()) {
                    // The captured values keep their quotes and are passed as the page url and the
                    // blocked resource url.
                    statPageError(matcher.group(1), "mixedContentError", -102, "mixed content error blocked", matcher.group(2));
                    return true;
                }
            }
        }catch (Exception e){
            // 吃掉异常
        }

        return false;
    }

    private static void statJsErrorImpl(String k1, String url, String call, String callBack){
        try{
            // Values longer than 1024 characters are cut to their first 1023, so a 2000-character
            // call keeps 1023 characters, while one of exactly 1024 is sent whole.
            String k1Call = call != null && call.length() > 1024 ? call.substring(0, 1024 - 1) : call;
            String k2Call = callBack != null && callBack.length() > 1024 ? callBack.substring(0, 1024 - 1) : callBack;
            HashMap<String, String> args = new HashMap<>();
            args.put("k1", k1Call);
            args.put("k2", k2Call);
            args.put("url", url);
            // The event name is the k1 parameter, which is not the truncated call stored under the
            // "k1" key; any exception from the handler is discarded.
            DiablobaseWebView.getInstance().getBizStatHandler().stat(k1, args);
        }catch(Exception e){
            // 舍弃异常
        }
    }
}
