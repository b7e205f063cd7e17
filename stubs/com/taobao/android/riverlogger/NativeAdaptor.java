// Stand-in for the RiverLogger log SDK: its bridge to native loggers, of which there are none here.
package com.taobao.android.riverlogger;

public class NativeAdaptor {
    public static void syncConnected() {
    }
}
