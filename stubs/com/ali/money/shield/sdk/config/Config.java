// Stand-in for the money-shield SDK: its settings. Rule updates are fetched over MTOP (network type 1),
// which the app's MTOP layer sends to the local server.
package com.ali.money.shield.sdk.config;

public class Config {
    public static final int NETWORK_TYPE_MTOP = 1;

    public static int getNetworkType() {
        return NETWORK_TYPE_MTOP;
    }
}
