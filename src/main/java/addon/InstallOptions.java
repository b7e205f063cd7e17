package addon;

import android.os.Bundle;

import java.util.List;

/**
 * Options of a package install into the sandbox: whether an older version may replace a newer
 * one, extras for the installer, packages to leave alone, and who asked for the install.
 */
public class InstallOptions {

    private boolean allowDowngrade;
    private Bundle extras;
    private List<String> ignorePackageList;
    private String referrer;

    public boolean isAllowDowngrade() {
        return allowDowngrade;
    }

    public void setAllowDowngrade(boolean allowDowngrade) {
        this.allowDowngrade = allowDowngrade;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public List<String> getIgnorePackageList() {
        return ignorePackageList;
    }

    public void setIgnorePackageList(List<String> ignorePackageList) {
        this.ignorePackageList = ignorePackageList;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
}
