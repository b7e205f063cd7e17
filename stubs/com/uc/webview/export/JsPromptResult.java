// Stand-in for the UC WebView SDK: the answer to a page's prompt dialog.
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult prompt;

    JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        prompt = result;
    }

    public void confirm(String value) {
        prompt.confirm(value);
    }
}
