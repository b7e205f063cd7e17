/*
 * Loads the asset index.umd.js once, caches its text in a static field, and runs it in a
 * DiabloUCWebView.
 */
package app.webjs;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.base.webview.DiabloUCWebView;

import log.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UmdScriptInjector {
    private static String umdScript;

    /**
     * Returns the cached text, or reads the asset line by line with a newline after each line. The
     * cache is set only after a full read, so a failed read returns null and is tried again on the
     * next call. A null context returns null only while nothing is cached.
     */
    @Nullable
    private static String loadUmdScript(@NonNull Context context) {
        if (TextUtils.isEmpty(umdScript)) {
            if (context == null) {
                return null;
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(context.getAssets().open("index.umd.js"), "UTF-8"));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                umdScript = stringBuilder.toString();
            } catch (IOException e) {
                Logger2.error(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger2.error(e);
                    }
                }
            }
        }
        return umdScript;
    }

    /**
     * Any exception from loading or callJS is logged and swallowed, and an empty or missing script
     * is not injected.
     */
    public static void injectUmdScript(DiabloUCWebView webView, Context context) {
        try {
            final String script = loadUmdScript(context);
            if (!TextUtils.isEmpty(script)) {
                webView.callJS(script);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}
