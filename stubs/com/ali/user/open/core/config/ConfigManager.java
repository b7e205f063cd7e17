// Stand-in for the Taobao sign-in (member) SDK: its settings, held and not used (no sign-in service here).
package com.ali.user.open.core.config;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private boolean registerSidToMtopDefault;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static void setAppKeyIndex(int onlineIndex, int preIndex) {
    }

    public void setRegisterSidToMtopDefault(boolean register) {
        registerSidToMtopDefault = register;
    }
}
