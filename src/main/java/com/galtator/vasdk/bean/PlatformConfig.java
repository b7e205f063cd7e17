package com.galtator.vasdk.bean;

/**
 * What a verification runs with: the platform and the page script to load.
 */
public class PlatformConfig {

    private final String platform;
    private final String scriptUrl;

    public PlatformConfig(String platform, String scriptUrl) {
        this.platform = platform;
        this.scriptUrl = scriptUrl;
    }

    public static PlatformConfig from(PlatformConfigData data) {
        return new PlatformConfig(data.getPlatform(), data.getScriptUrl());
    }

    public String getPlatform() {
        return platform;
    }

    public String getScriptUrl() {
        return scriptUrl;
    }
}
