// Stand-in for the money-shield SDK: which edition runs; this is the domestic one.
package com.ali.money.shield.sdk.environment;

public class EnvironmentUtils {
    public static boolean isSupportGlobal() {
        return false;
    }
}
