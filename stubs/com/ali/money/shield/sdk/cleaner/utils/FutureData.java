// Stand-in for the money-shield cleaner SDK: the way a running scan hands results out.
package com.ali.money.shield.sdk.cleaner.utils;

public interface FutureData {
    boolean isCancelled();

    void updateMsg(Object data);
}
