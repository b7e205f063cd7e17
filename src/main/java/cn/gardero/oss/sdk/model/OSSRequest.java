package cn.gardero.oss.sdk.model;

/**
 * Base of the OSS requests; a cancelled request ends with a cancelled ClientException.
 */
public class OSSRequest {

    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
