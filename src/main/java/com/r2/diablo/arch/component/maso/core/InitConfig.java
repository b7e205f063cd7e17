package com.r2.diablo.arch.component.maso.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the app tells the maso layer about itself and the device when it sets it up: identity
 * fields sent in the x-mg-client header, the protocol and gateway hosts, and the global extra
 * properties added to every request.
 */
public class InitConfig {

    /** Protocol the gateways are reached with; getProtocol() gives the URL prefix. */
    public enum ProtocolEnum {
        HTTP("http://"),
        HTTPS("https://");

        private final String protocol;

        ProtocolEnum(String protocol) {
            this.protocol = protocol;
        }

        public String getProtocol() {
            return protocol;
        }
    }

    public boolean isDebug;
    public ProtocolEnum protocolEnum = ProtocolEnum.HTTPS;

    public int appId;
    public int hostAppId;
    public String appName;
    public String version;
    public int versionCode;
    public String buildId;
    public String channelId;
    public String fr;
    public String utdid;
    public String imei;
    public String imsi;
    public String mac;
    public String model;
    public String brand;
    public String apiLevel;
    public String width;
    public String height;
    public String screen;
    public String phoneBaseInfo;
    public String initTime = String.valueOf(System.currentTimeMillis());

    /** Gateway configuration content handed in at set-up; a stored one from an earlier run wins. */
    public String gateWayConfig;

    private final List<String> magaDomain = new ArrayList<>();
    private final Map<String, String> magaExtProperties = new ConcurrentHashMap<>();

    /** Gateway hosts to start from, without protocol, e.g. "api.example.com". */
    public List<String> getMagaDomain() {
        return Collections.unmodifiableList(magaDomain);
    }

    public InitConfig setMagaDomain(List<String> domains) {
        magaDomain.clear();
        if (domains != null) {
            magaDomain.addAll(domains);
        }
        return this;
    }

    /** The global extra properties; a live view, changed by register/clear. */
    public Map<String, String> getMagaExtProperties() {
        return magaExtProperties;
    }

    /** Adds or replaces a global extra property; a null key or value is ignored. */
    public void registerMagaGlobalProperty(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        magaExtProperties.put(key, value);
    }

    public void clearMagaGlobalProperty() {
        magaExtProperties.clear();
    }
}
