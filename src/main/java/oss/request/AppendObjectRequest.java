package oss.request;

import java.io.InputStream;

/**
 * Append request. Its metadata starts as a fresh ObjectMetadata instance, so getObjectMetadata is non-null
 * unless a caller sets null.
 */
public class AppendObjectRequest extends OssModelBase {
    private long partSize;
    private InputStream inputStream;
    private cn.gardero.oss.sdk.model.ObjectMetadata objectMetadata = new cn.gardero.oss.sdk.model.ObjectMetadata();

    /**
     * If the stream is a LengthInputStream, its getLength() value is the length. Otherwise the base class value is used,
     * and this also applies when no stream is set.
     */
    @Override
    public Long getContentLength() {
        if (inputStream != null && inputStream instanceof cn.gardero.oss.sdk.internal.LengthInputStream) {
            return ((cn.gardero.oss.sdk.internal.LengthInputStream) inputStream).getLength();
        }
        return super.getContentLength();
    }

    public long getPartSize() {
        return partSize;
    }

    public cn.gardero.oss.sdk.model.ObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    public void setObjectMetadata(cn.gardero.oss.sdk.model.ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
