package belnotro;

import app.permission2.PrivacyPermissionOptions;
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfig;
import privacy.config.BelnoTro;

/**
 * The privacy centre's settings in one place: the UI kit's, the privacy protocol's and the
 * permission prompts'. A part not set yet is null.
 */
public class PrivacyCenterConfig {

    private UikitConfig uikitConfig;
    private BelnoTro protocolConfig;
    private PrivacyPermissionOptions permissionConfig;

    private PrivacyCenterConfig() {
    }

    public UikitConfig getUikitConfig() {
        return uikitConfig;
    }

    public void setUikitConfig(UikitConfig uikitConfig) {
        this.uikitConfig = uikitConfig;
    }

    public BelnoTro getProtocolConfig() {
        return protocolConfig;
    }

    public void setProtocolConfig(BelnoTro protocolConfig) {
        this.protocolConfig = protocolConfig;
    }

    public PrivacyPermissionOptions getPermissionConfig() {
        return permissionConfig;
    }

    public void setPermissionConfig(PrivacyPermissionOptions permissionConfig) {
        this.permissionConfig = permissionConfig;
    }

    public static class Builder {

        public PrivacyCenterConfig build() {
            return new PrivacyCenterConfig();
        }
    }
}
