// Stand-in for the money-shield SDK: its TOP gateway client. That gateway is not here (rule updates go
// over MTOP, see Config): a request fails with MssdkNetworkException.
package com.ali.money.shield.sdk.net.top;

import java.util.Map;

public class MssdkClientManager {
    private static final MssdkClientManager INSTANCE = new MssdkClientManager();
    private final Client client = new Client();

    public static MssdkClientManager getInstance() {
        return INSTANCE;
    }

    public String getTopAppKey() {
        return null;
    }

    public String getAppSecret() {
        return null;
    }

    public Client getClient() {
        return client;
    }

    public static class Client {
        public String syncRequest(Map<String, String> params) throws MssdkNetworkException {
            throw new MssdkNetworkException("TOP gateway not available");
        }
    }
}
