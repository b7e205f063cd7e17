/*
 * Carries the four version strings written to the app_info row; the private constructor leaves
 * Builder as the only way to create one. Builder fills defaults when created, and its setters
 * override single fields before build.
 */
package cn.brivovia.gamemanager.business.common.provider.pojo;

import app.prefs2.SdkEnvironment;
import alnevik.afu.core.AfuBaseApplication;

public class NGAppInfo {

    private String appVersionName;
    private String appVersionCode;
    private String afuVersionName;
    private String afuVersionCode;

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public String getAfuVersionName() {
        return afuVersionName;
    }

    public String getAfuVersionCode() {
        return afuVersionCode;
    }

    private NGAppInfo() {
    }

    public static class Builder {
        private NGAppInfo mNGAppInfo;

        /**
         * Defaults: the app version name and code are fixed literals, the afu values come from the
         * application, and an origin version code of -1 becomes a null afu code. The cast throws
         * ClassCastException when the application is not an AfuBaseApplication.
         */
        public Builder() {
            AfuBaseApplication application = (AfuBaseApplication) SdkEnvironment.getInstance().getApplication();

            int versionCode = application.getOriginVersionCode();

            String versionName = "8.1.4.0";

            mNGAppInfo = new NGAppInfo();
            mNGAppInfo.appVersionName = versionName;
            mNGAppInfo.appVersionCode = String.valueOf(80104000);
            mNGAppInfo.afuVersionName = application.getOriginVersionName();
            mNGAppInfo.afuVersionCode = versionCode != -1 ? String.valueOf(versionCode) : null;
        }

        public Builder setAppVersionName(String appVersionName) {
            mNGAppInfo.appVersionName = appVersionName;
            return this;
        }

        public Builder setAfuVersionCode(String afuVersionCode) {
            mNGAppInfo.afuVersionCode = afuVersionCode;
            return this;
        }

        public Builder setAfuVersionName(String afuVersionName) {
            mNGAppInfo.afuVersionName = afuVersionName;
            return this;
        }

        public Builder setAppVersionCode(String appVersionCode) {
            mNGAppInfo.appVersionCode = appVersionCode;
            return this;
        }

        /**
         * Stores the number as text with no -1 check, so setAfuVersionCode(-1) stores "-1" where
         * the constructor would store null.
         */
        public Builder setAfuVersionCode(int originVersionCode) {
            mNGAppInfo.afuVersionCode = String.valueOf(originVersionCode);
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so setters called after build also
         * change the returned object.
         */
        public NGAppInfo build() {
            return mNGAppInfo;
        }
    }

}
