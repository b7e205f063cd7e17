/*
 * Uses WebChromeClient prompt handling as a command channel from page script: a prompt() message
 * in JSON form with method and args is parsed and dispatched instead of showing a dialog.
 * aegisSetNcResponse passes the args map and the WebView to ChallengeLauncher.setNcResponse,
 * aegisDestroyPage destroys the WebView, and any other method is accepted and ignored.
 */
package app.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brivovia.aegissdk.util.JsonMapParser;
import challenge.ChallengeLauncher;
import android.text.TextUtils;

import java.util.Map;

public class ChallengeJsClient extends WebChromeClient {
    private static String TAG = "ChallengeJSClient";

    private TextView textView = null;

    /**
     * Every path confirms the prompt and returns true, so no dialog appears; prompt() then returns
     * "" on success, the exception message on failure, or "empty message".
     */
    @Override
    public boolean onJsPrompt(android.webkit.WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        String returnMessage = "";
        if(!TextUtils.isEmpty(message)) {
            try {
                Map<String ,Object> params = JsonMapParser.parseMap(message);
                String method = (String) params.get("method");
                if("aegisSetNcResponse".equalsIgnoreCase(method)) {
                    ChallengeLauncher.setNcResponse((Map)params.get("args"), webView);
                } else if("aegisDestroyPage".equalsIgnoreCase(method)) {
                    if(webView != null){
                        webView.destroy();
                    }
                }
                jsPromptResult.confirm("");
                return true;
            } catch(Exception e) {
                returnMessage = e.getMessage();
                jsPromptResult.confirm(returnMessage);
                return true;
            }
        }
        jsPromptResult.confirm("empty message");
        return true;
    }
}
