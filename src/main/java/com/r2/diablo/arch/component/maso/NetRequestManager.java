/*
 * Enum singleton that runs requests through one shared AdatHttpNet, either blocking or on the
 * SDK's request thread pool. The secured variants encrypt the body through an ISecurityWSCoder
 * before sending and decrypt the response bytes into an HttpResponse2. The buildSecurityWSCoder
 * overloads create such coders backed by CustomNetworkSecurity.
 */
package com.r2.diablo.arch.component.maso;

import android.content.Context;

import com.r2.diablo.arch.component.maso.core.network.net.ICallback;
import com.r2.diablo.arch.component.maso.core.network.net.INet;
import com.r2.diablo.arch.component.maso.core.network.net.Request;
import com.r2.diablo.arch.component.maso.core.network.net.Response;
import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;

import network.HttpResponse2;

import log.Logger2;

public enum NetRequestManager {

    INSTANCE;

    private INet net = new AdatHttpNet();

    /**
     * A null request is ignored. Otherwise a copy carrying the callback is run on the request
     * pool. A null Response, for example after an I/O failure, reaches onResponse as null. Any
     * exception, including one thrown by onResponse itself, is logged and sent to onFailure.
     */
    public void asynExecute(final Request request, final ICallback callback) {
        if (request != null) {
            final Request request1 = request.newBuilder().callback(callback).build();
            MagaSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = net.performRequest(request1);
                        request1.callback().onResponse(response);
                    } catch (Exception e) {
                        Logger2.error(e);
                        request1.callback().onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * The int app id is turned into its decimal string and then handled like the String overload.
     */
    public ISecurityWSCoder buildSecurityWSCoder(Context context, int appId, String adatKey, String host) {

        return new AdatSecurityWSCoder(context, new CustomNetworkSecurity(context, String.valueOf(appId), adatKey, host));
    }

    /**
     * Returns whatever performRequest returns, which is null on I/O failure or when there is no
     * body, and returns null when an exception is thrown.
     */
    public Response execute(Request request) {
        try {
            return net.performRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e);
        }
        return null;
    }

    public void asynExecute(final Request request, final ISecurityWSCoder securityCoder, final ISecurityCallback callback) {
        if (request != null) {
            // Encryption runs on the calling thread and replaces the request's body in place
            // before the task is queued. In the task, a null Response makes response.code() throw,
            // and that exception reaches onFailure.
            request.resetBody(securityCoder.staticEncryptBytesEx("", request.body()));
            MagaSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = net.performRequest(request);
                        callback.onResponse(new HttpResponse2(response.code(), securityCoder.staticDecryptBytesEx("", response.bytes())));
                    } catch (Exception e) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    public ISecurityWSCoder buildSecurityWSCoder(Context context, String appId, String adatKey, String host) {

        return new AdatSecurityWSCoder(context, new CustomNetworkSecurity(context, appId, adatKey, host));
    }

    /**
     * Blocking form of the secured call. It also overwrites the request's body, and it returns
     * null on any exception, including the one thrown when performRequest returns null.
     */
    public HttpResponse2 execute(Request request, ISecurityWSCoder securityCoder) {
        try {
            request.resetBody(securityCoder.staticEncryptBytesEx("", request.body()));
            Response response = net.performRequest(request);
            return new HttpResponse2(response.code(), securityCoder.staticDecryptBytesEx("", response.bytes()));
        } catch (Exception e) {
            Logger2.error(e);
            e.printStackTrace();
        }
        return null;
    }
}
