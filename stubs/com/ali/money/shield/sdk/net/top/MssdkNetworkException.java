// Stand-in for the money-shield SDK: an error of its TOP gateway client.
package com.ali.money.shield.sdk.net.top;

public class MssdkNetworkException extends Exception {
    public MssdkNetworkException(String message) {
        super(message);
    }
}
