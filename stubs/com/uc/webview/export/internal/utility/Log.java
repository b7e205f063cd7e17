// Stand-in for the UC WebView SDK: its log, written to android.util.Log.
package com.uc.webview.export.internal.utility;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
