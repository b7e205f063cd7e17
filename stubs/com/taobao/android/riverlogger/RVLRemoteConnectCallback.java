// Stand-in for the RiverLogger log SDK: result of opening a remote debugging channel.
package com.taobao.android.riverlogger;

public interface RVLRemoteConnectCallback {
    void finish(boolean success, String message);
}
