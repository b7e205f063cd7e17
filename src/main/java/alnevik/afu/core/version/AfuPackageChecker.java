package alnevik.afu.core.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * Decides whether an upgrade package may run over the installed one; throws when it may not.
 */
public interface AfuPackageChecker {

    void check(Context context, PackageInfo originPackageInfo, PackageInfo upgradePackageInfo) throws Exception;

    /**
     * Same package, a version not below the installed one, and the baseline the installed
     * package was built for.
     */
    class DefaultAfuPackageChecker implements AfuPackageChecker {

        @Override
        public void check(Context context, PackageInfo origin, PackageInfo upgrade) throws Exception {
            if (origin == null || upgrade == null) {
                throw new IllegalStateException("null package");
            }
            if (!TextUtils.equals(origin.packageName, upgrade.packageName)) {
                throw new IllegalStateException("package name mismatch: " + upgrade.packageName);
            }
            if (AfuVersionUtil.comparePackageVersion(upgrade, origin) < 0) {
                throw new IllegalStateException("upgrade version " + upgrade.versionName
                        + " is lower than " + origin.versionName);
            }
            String originBaseline = AfuVersionUtil.getPackageBaselineNoThrow(origin);
            if (!TextUtils.equals(originBaseline, AfuVersionUtil.getPackageBaseline(upgrade))) {
                throw new IllegalStateException("baseline mismatch, origin=" + originBaseline);
            }
        }
    }
}
