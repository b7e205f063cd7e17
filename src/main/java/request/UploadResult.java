package request;

import oss.request.OssModelBase;

/**
 * Result of an upload: the body the server callback returned, null without one.
 */
public class UploadResult extends OssModelBase {

    private String responseBody;

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
