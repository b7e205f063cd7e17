package com.r2.diablo.arch.component.oss.sdk.model;

/**
 * The answer of an upload: what the app's server answered to OSS's callback.
 */
public class ResumableUploadResult {

    private final String serverCallbackReturnBody;

    public ResumableUploadResult(String serverCallbackReturnBody) {
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }

    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }
}
