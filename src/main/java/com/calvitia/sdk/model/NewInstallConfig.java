package com.calvitia.sdk.model;

import com.calvitia.sdk.server.virtualservice.pm.installer.SessionParams;

import java.util.HashMap;
import java.util.Map;

/**
 * How the package manager service installs one package: the InstallConfig choices, the install
 * session's parameters and the installing package. Made with Builder.
 */
public class NewInstallConfig {
    private boolean ignorePackageList;
    private boolean mutableDataAppDir;
    private boolean disableDex2Oat;
    private boolean lazyDex2Oat;
    private boolean enableMoveFileMode;
    private boolean disableExtractNativeLibs;
    private SessionParams sessionParams;
    private String installerPackageName;
    private Map<String, String> extras = new HashMap<>();

    private NewInstallConfig() {
    }

    public boolean isIgnorePackageList() {
        return ignorePackageList;
    }

    public boolean isMutableDataAppDir() {
        return mutableDataAppDir;
    }

    public boolean isDisableDex2Oat() {
        return disableDex2Oat;
    }

    public boolean isLazyDex2Oat() {
        return lazyDex2Oat;
    }

    public boolean isEnableMoveFileMode() {
        return enableMoveFileMode;
    }

    public boolean isDisableExtractNativeLibs() {
        return disableExtractNativeLibs;
    }

    public SessionParams getSessionParams() {
        return sessionParams;
    }

    public String getInstallerPackageName() {
        return installerPackageName;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static class Builder {
        private final NewInstallConfig config = new NewInstallConfig();

        public Builder setIgnorePackageList(boolean ignorePackageList) {
            config.ignorePackageList = ignorePackageList;
            return this;
        }

        public Builder setMutableDataAppDir(boolean mutableDataAppDir) {
            config.mutableDataAppDir = mutableDataAppDir;
            return this;
        }

        public Builder setDisableDex2Oat(boolean disableDex2Oat) {
            config.disableDex2Oat = disableDex2Oat;
            return this;
        }

        public Builder setLazyDex2Oat(boolean lazyDex2Oat) {
            config.lazyDex2Oat = lazyDex2Oat;
            return this;
        }

        public Builder setEnableMoveFileMode(boolean enableMoveFileMode) {
            config.enableMoveFileMode = enableMoveFileMode;
            return this;
        }

        public Builder setDisableExtractNativeLibs(boolean disableExtractNativeLibs) {
            config.disableExtractNativeLibs = disableExtractNativeLibs;
            return this;
        }

        public Builder setSessionParams(SessionParams sessionParams) {
            config.sessionParams = sessionParams;
            return this;
        }

        public Builder setInstallerPackageName(String installerPackageName) {
            config.installerPackageName = installerPackageName;
            return this;
        }

        /**
         * A null map keeps the empty one.
         */
        public Builder setExtras(Map<String, String> extras) {
            if (extras != null) {
                config.extras = new HashMap<>(extras);
            }
            return this;
        }

        public NewInstallConfig build() {
            return config;
        }
    }
}
