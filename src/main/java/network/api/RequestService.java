/*
 * Network request entry point offering a raw connection, a blocking call returning NetResponse, or
 * an async call that returns a Future and reports through a NetCallback.
 */
package network.api;

import android.os.Handler;

import anetwork.channel.aidl.Connection;

import java.util.concurrent.Future;

/**
 * 网络请求接口
 */
public interface RequestService {
    Connection openConnection(NetRequest url,Object callbacks);
    NetResponse executeSync(NetRequest request,Object context);
    Future<NetResponse> executeAsync(NetRequest request, Object nRequest, Handler nHandler, NetCallback callbacks) ;
}
