package com.calvitia.sdk.server.virtualservice.pm;

import android.content.pm.PackageParser;
import android.text.TextUtils;

/**
 * One installed package as the package manager keeps it: the parsed package, its setting, the
 * app id, the shared user key and the referrer it was installed for.
 */
public class PackageEntry {
    /**
     * Shared user ids are kept under this prefix, so they never clash with package names, which
     * stand for packages without a shared user.
     */
    private static final String SHARED_USER_PREFIX = "shared:";

    public String packageName;
    public int appId;
    public String sharedUserId;
    public String referrer;
    public PackageParser.Package pkg;
    public PackageSettingEx setting;

    public PackageEntry(String packageName, int appId, String sharedUserId, String referrer) {
        this.packageName = packageName;
        this.appId = appId;
        this.sharedUserId = sharedUserId;
        this.referrer = referrer;
    }

    public PackageEntry(PackageParser.Package pkg, String referrer) {
        this(pkg.packageName, 0, getSharedUserKey(pkg), referrer);
        this.pkg = pkg;
        this.setting = pkg.mExtras instanceof PackageSettingEx ? (PackageSettingEx) pkg.mExtras : null;
        if (setting != null) {
            this.appId = setting.appId;
        }
    }

    /**
     * The stored setting, else the one the parsed package carries in mExtras.
     */
    public PackageSettingEx getSetting() {
        if (setting == null && pkg != null && pkg.mExtras instanceof PackageSettingEx) {
            setting = (PackageSettingEx) pkg.mExtras;
        }
        return setting;
    }

    /**
     * "shared:" plus the shared user id, or the package name when the package has none.
     */
    public static String getSharedUserKey(PackageParser.Package pkg) {
        if (TextUtils.isEmpty(pkg.mSharedUserId)) {
            return pkg.packageName;
        }
        return SHARED_USER_PREFIX + pkg.mSharedUserId;
    }

    /**
     * Turns a plain shared user id into its key and a key back into the plain id.
     */
    public static String toSharedUserKey(String name) {
        if (name.startsWith(SHARED_USER_PREFIX)) {
            return name.substring(SHARED_USER_PREFIX.length());
        }
        return SHARED_USER_PREFIX + name;
    }
}
