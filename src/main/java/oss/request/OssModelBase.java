package oss.request;

/**
 * Common base of the OSS request and result models: the length of the content they carry, null
 * while unknown.
 */
public class OssModelBase {

    private Long contentLength;

    public Long getContentLength() {
        return contentLength;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }
}
