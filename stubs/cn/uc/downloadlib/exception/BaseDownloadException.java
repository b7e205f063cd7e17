// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.exception;

public class BaseDownloadException extends Exception {
    private final int errorCode;
    private final int httpCode;
    private final String errorMsg;
    private final Throwable throwable;

    public BaseDownloadException(int errorCode, int httpCode, String errorMsg, Throwable throwable) {
        super(errorMsg, throwable);
        this.errorCode = errorCode;
        this.httpCode = httpCode;
        this.errorMsg = errorMsg;
        this.throwable = throwable == null ? this : throwable;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** the cause, or this exception when there is none */
    public Throwable getThrowable() {
        return throwable;
    }
}
