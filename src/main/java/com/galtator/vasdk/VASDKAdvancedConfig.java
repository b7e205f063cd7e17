package com.galtator.vasdk;

import com.galtator.vasdk.webhttp.WebResourceRequestDelegate;

/**
 * Optional parts of the SDK the app may supply: the delegate that runs the page's native http
 * requests.
 */
public class VASDKAdvancedConfig {

    private WebResourceRequestDelegate webRequestDelegate;

    public WebResourceRequestDelegate getWebRequestDelegate() {
        return webRequestDelegate;
    }

    public VASDKAdvancedConfig setWebRequestDelegate(WebResourceRequestDelegate webRequestDelegate) {
        this.webRequestDelegate = webRequestDelegate;
        return this;
    }
}
