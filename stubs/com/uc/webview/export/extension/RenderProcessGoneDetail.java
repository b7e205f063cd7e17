// Stand-in for the UC WebView SDK: why the page's renderer ended.
package com.uc.webview.export.extension;

public class RenderProcessGoneDetail {
    private final boolean didCrash;

    public RenderProcessGoneDetail(boolean didCrash) {
        this.didCrash = didCrash;
    }

    public boolean didCrash() {
        return didCrash;
    }
}
