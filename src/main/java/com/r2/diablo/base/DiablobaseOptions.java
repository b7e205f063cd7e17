package com.r2.diablo.base;

import java.util.List;

/**
 * What the app tells the Diablobase SDKs about itself: keys, version, environment, hosts and the
 * registrar classes of its components. uuid and channelId are known only after start-up, so they
 * can be set later, and so can the UtdID once known.
 */
public final class DiablobaseOptions {

    private final String appKey;
    private final String appBuild;
    private final String projectId;
    private final String applicationId;
    private final String applicationPackageName;
    private final String appVersion;
    private final int appVersionCode;
    private final String appName;
    private final boolean debug;
    private final String buildId;
    private final String localStorageTable;
    private final String remoteConfig;
    private final int monitorStatus;
    private final String acsHost;
    private final String cscorePreHost;
    private final String cscoreHost;
    private final int mTopEnv;
    private final List<Class> componentList;
    private final UtdIDReCall utdIDReCall;
    private String utdid;
    private String uuid;
    private String channelId;

    private DiablobaseOptions(Builder builder) {
        appKey = builder.appKey;
        appBuild = builder.appBuild;
        projectId = builder.projectId;
        applicationId = builder.applicationId;
        applicationPackageName = builder.applicationPackageName;
        appVersion = builder.appVersion;
        appVersionCode = builder.appVersionCode;
        appName = builder.appName;
        debug = builder.debug;
        buildId = builder.buildId;
        localStorageTable = builder.localStorageTable;
        remoteConfig = builder.remoteConfig;
        monitorStatus = builder.monitorStatus;
        acsHost = builder.acsHost;
        cscorePreHost = builder.cscorePreHost;
        cscoreHost = builder.cscoreHost;
        mTopEnv = builder.mTopEnv;
        componentList = builder.componentList;
        utdIDReCall = builder.utdIDReCall;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationPackageName() {
        return applicationPackageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getLocalStorageTable() {
        return localStorageTable;
    }

    public String getRemoteConfig() {
        return remoteConfig;
    }

    public int getMonitorStatus() {
        return monitorStatus;
    }

    public String getAcsHost() {
        return acsHost;
    }

    public String getCscorePreHost() {
        return cscorePreHost;
    }

    public String getCscoreHost() {
        return cscoreHost;
    }

    public int getMTopEnv() {
        return mTopEnv;
    }

    public List<Class> getComponentList() {
        return componentList;
    }

    /**
     * The UtdID set at start-up; before that, the app's UtdIDReCall is asked on each call (null
     * without one).
     */
    public String getUtdid() {
        if (utdid != null) {
            return utdid;
        }
        return utdIDReCall == null ? null : utdIDReCall.getUtdID();
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public static final class Builder {
        private String appKey;
        private String appBuild;
        private String projectId;
        private String applicationId;
        private String applicationPackageName;
        private String appVersion;
        private int appVersionCode;
        private String appName;
        private boolean debug;
        private String buildId;
        private String localStorageTable;
        private String remoteConfig;
        private int monitorStatus;
        private String acsHost;
        private String cscorePreHost;
        private String cscoreHost;
        private int mTopEnv;
        private List<Class> componentList;
        private UtdIDReCall utdIDReCall;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppBuild(String appBuild) {
            this.appBuild = appBuild;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationPackageName(String applicationPackageName) {
            this.applicationPackageName = applicationPackageName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAppVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setBuildId(String buildId) {
            this.buildId = buildId;
            return this;
        }

        public Builder setLocalStorageTable(String localStorageTable) {
            this.localStorageTable = localStorageTable;
            return this;
        }

        public Builder setRemoteConfig(String remoteConfig) {
            this.remoteConfig = remoteConfig;
            return this;
        }

        public Builder setMonitorStatus(int monitorStatus) {
            this.monitorStatus = monitorStatus;
            return this;
        }

        /**
         * The gateway host, the pre-release API host and the release API host.
         */
        public Builder setDomain(String acsHost, String cscorePreHost, String cscoreHost) {
            this.acsHost = acsHost;
            this.cscorePreHost = cscorePreHost;
            this.cscoreHost = cscoreHost;
            return this;
        }

        public Builder setMTopEnv(int mTopEnv) {
            this.mTopEnv = mTopEnv;
            return this;
        }

        public Builder setComponentList(List<Class> componentList) {
            this.componentList = componentList;
            return this;
        }

        public Builder setUtdIDReCall(UtdIDReCall utdIDReCall) {
            this.utdIDReCall = utdIDReCall;
            return this;
        }

        public DiablobaseOptions build() {
            return new DiablobaseOptions(this);
        }
    }
}
