/*
 * Holds process-wide account settings in public static fields, which Builder.apply fills in one
 * step. Callers chain setters on a Builder and then call apply. apply also registers the
 * Application with SdkEnvironment. It fills the package name, version name and version code from
 * the package manager when they were left empty. Every other field is copied as given, so one that
 * was never set becomes null and replaces any earlier value.
 */
package account.config;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.prefs2.SdkEnvironment;

public class AccountConfig {

    /**
     * Stays true until apply runs; apply then copies the builder's flag, which is false unless
     * setDebugEnabled(true) was called.
     */
    public static boolean debugEnabled = true;
    public static String packageName;
    public static String versionName;
    public static String versionCode;
    public static String buildId;
    public static String uuid;
    public static String channel;
    public static String utdid;
    public static String appName;

    /**
     * apply never writes this field; it only holds a fallback text.
     */
    public static String defaultValue = "UNKNOW";

    public static class Builder {
        private Application application;
        private String packageName;
        private String versionName;
        private String versionCode;
        private String uuid;
        private boolean debugEnabled;
        private String buildId;
        private String channel;
        private String utdid;

        public Builder(Application application) {
            this.application = application;
        }

        /**
         * Reads versionCode for the app's own package; a missing package is logged and reported as
         * 0, which apply turns into the string "0".
         */
        private int readVersionCode() {
            PackageManager pm = application.getPackageManager();
            try {
                PackageInfo packageInfo =
                        pm.getPackageInfo(application.getApplicationInfo().packageName, 0);
                return packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return 0;
            }

        }

        /**
         * Same lookup as readVersionCode; a missing package yields an empty string, while a null
         * versionName from the package info passes through unchanged.
         */
        private String readVersionName() {
            PackageManager pm = application.getPackageManager();
            try {
                PackageInfo packageInfo =
                        pm.getPackageInfo(application.getApplicationInfo().packageName, 0);
                return packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }

        public void apply() {
            AccountConfig.debugEnabled = debugEnabled;
            // LoginLogger.logLoginStart reads this Application back from SdkEnvironment for its
            // network checks.
            SdkEnvironment.getInstance().setApplication(application);

            // Each of the three fill-ins runs only when the value is null or empty and application
            // info exists; for example, setVersionCode("12") keeps "12", while with no call the
            // package's own code is stored as text.
            if (TextUtils.isEmpty(packageName) && application.getApplicationInfo() != null) {
                packageName = application.getApplicationInfo().packageName;
            }
            if (TextUtils.isEmpty(versionName) && application.getApplicationInfo() != null) {
                versionName = readVersionName();
            }
            if (TextUtils.isEmpty(versionCode) && application.getApplicationInfo() != null) {
                versionCode = String.valueOf(readVersionCode());
            }

            AccountConfig.packageName = packageName;
            AccountConfig.versionName = versionName;
            AccountConfig.versionCode = versionCode;
            AccountConfig.uuid = uuid;
            AccountConfig.buildId = buildId;
            AccountConfig.channel = channel;
            AccountConfig.utdid = utdid;

        }

        public Builder setBuildId(String buildId) {
            this.buildId = buildId;
            return this;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setUtdid(String utdid) {
            this.utdid = utdid;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setVersionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }
    }
}
