package com.r2.diablo.arch.component.oss.client;

/**
 * The outcome of a synchronous upload: success, and the url or the error message.
 */
public class SdkOSSResult {

    private boolean success;
    private String message;

    public SdkOSSResult() {
    }

    public SdkOSSResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public void update(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The url when it worked, else the error. */
    public String getMessage() {
        return message;
    }
}
