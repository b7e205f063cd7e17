package com.alibaba.wireless.aliprivacy;

/** Error of the privacy library, with one of the ErrorCode codes. */
public class ApException extends Exception {
    public interface ErrorCode {
        int ERROR_CODE_UN_SUPPORTED_TYPE = 1;
    }

    private final int errorCode;

    public ApException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
