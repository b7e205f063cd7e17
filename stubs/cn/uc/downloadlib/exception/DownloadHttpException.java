// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.exception;

import java.util.List;

/** The server answered with an error status, or the redirects ran out. */
public class DownloadHttpException extends BaseDownloadException {
    private final String originUrl;
    private final List<String> requestList;

    public DownloadHttpException(int errorCode, int httpCode, String errorMsg, String originUrl, List<String> requestList) {
        super(errorCode, httpCode, errorMsg, null);
        this.originUrl = originUrl;
        this.requestList = requestList;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    /** the URLs requested, redirects included */
    public List<String> getRequestList() {
        return requestList;
    }
}
