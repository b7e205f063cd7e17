package oss.request;

/**
 * The metadata starts as a fresh b_2 instance rather than null.
 */
public class ObjectMetadataRequest extends OssModelBase {
    private cn.gardero.oss.sdk.model.b_2 metadata = new cn.gardero.oss.sdk.model.b_2();

    public cn.gardero.oss.sdk.model.b_2 getMetadata() {
        return metadata;
    }

    public void setMetadata(cn.gardero.oss.sdk.model.b_2 metadata) {
        this.metadata = metadata;
    }
}
