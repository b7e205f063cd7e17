package com.r2.diablo.arch.component.maso.core.api.model.maga.system;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

/**
 * The client description a gateway connection carries (the x-mg-client header): who the device
 * and the app are. The ex fields are copied into the map itself by syncData(), so the map is what
 * gets serialized, together with any extra properties put into it.
 */
public class ConnectRequest {

    public Client client = new Client();

    public static class Client {
        public String deviceId;
        public String deviceIdType;
        public int appId;
        public int hostAppId;
        public Ex ex = new Ex();
    }

    public static class Ex extends HashMap<String, String> {
        @JSONField(serialize = false)
        public String appName;
        @JSONField(serialize = false)
        public String os;
        @JSONField(serialize = false)
        public String ver;
        @JSONField(serialize = false)
        public String ch;
        @JSONField(serialize = false)
        public String imei;
        @JSONField(serialize = false)
        public String build;
        @JSONField(serialize = false)
        public String imsi;
        @JSONField(serialize = false)
        public String apiLevel;
        @JSONField(serialize = false)
        public String height;
        @JSONField(serialize = false)
        public String width;
        @JSONField(serialize = false)
        public String mac;
        @JSONField(serialize = false)
        public String model;
        @JSONField(serialize = false)
        public String brand;
        @JSONField(serialize = false)
        public String versionCode;
        @JSONField(serialize = false)
        public String fr;
        @JSONField(serialize = false)
        public String network;
        @JSONField(serialize = false)
        public String initTime;
        @JSONField(serialize = false)
        public String screen;
        @JSONField(serialize = false)
        public String phoneBaseInfo;

        /**
         * Copies the non-null fields into the map under their field names; values already in the
         * map under those names are replaced.
         */
        public void syncData() {
            putIfSet("appName", appName);
            putIfSet("os", os);
            putIfSet("ver", ver);
            putIfSet("ch", ch);
            putIfSet("imei", imei);
            putIfSet("build", build);
            putIfSet("imsi", imsi);
            putIfSet("apiLevel", apiLevel);
            putIfSet("height", height);
            putIfSet("width", width);
            putIfSet("mac", mac);
            putIfSet("model", model);
            putIfSet("brand", brand);
            putIfSet("versionCode", versionCode);
            putIfSet("fr", fr);
            putIfSet("network", network);
            putIfSet("initTime", initTime);
            putIfSet("screen", screen);
            putIfSet("phoneBaseInfo", phoneBaseInfo);
        }

        private void putIfSet(String key, String value) {
            if (value != null) {
                put(key, value);
            }
        }
    }
}
