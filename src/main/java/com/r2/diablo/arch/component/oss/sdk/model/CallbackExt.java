package com.r2.diablo.arch.component.oss.sdk.model;

import java.util.Map;

/**
 * An upload request that makes OSS call the app's server back when done: the callback params and
 * the custom variables sent with it.
 */
public abstract class CallbackExt {

    private Map<String, String> callbackParam;
    private Map<String, String> callbackVars;

    public Map<String, String> getCallbackParam() {
        return callbackParam;
    }

    public void setCallbackParam(Map<String, String> callbackParam) {
        this.callbackParam = callbackParam;
    }

    public Map<String, String> getCallbackVars() {
        return callbackVars;
    }

    public void setCallbackVars(Map<String, String> callbackVars) {
        this.callbackVars = callbackVars;
    }
}
