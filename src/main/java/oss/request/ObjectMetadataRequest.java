package oss.request;

/**
 * The metadata starts as a fresh ObjectMetadata instance rather than null.
 */
public class ObjectMetadataRequest extends OssModelBase {
    private cn.gardero.oss.sdk.model.ObjectMetadata metadata = new cn.gardero.oss.sdk.model.ObjectMetadata();

    public cn.gardero.oss.sdk.model.ObjectMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(cn.gardero.oss.sdk.model.ObjectMetadata metadata) {
        this.metadata = metadata;
    }
}
