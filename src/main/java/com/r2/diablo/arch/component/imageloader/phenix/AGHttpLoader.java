/*
 * Downloads images for the Phenix loader by turning each load call into a GET request on the
 * network client and returning that request's Future. Timeouts given through connectTimeout and
 * readTimeout are kept in fields and copied onto every later request, so they must be set before
 * load to take effect. The addition map can supply a trace id and a business code. Subclasses can
 * override addHeader to add headers after the fixed ones. The callback and the addition map are
 * handed to the WorkObserver passed to asyncSend.
 */
package com.r2.diablo.arch.component.imageloader.phenix;

import android.content.Context;
import android.text.TextUtils;

import client.NetworkClient;

import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.loader.network.HttpLoader;

import imageinit.ImageLoaderInitializer;

import java.util.Map;
import java.util.concurrent.Future;

import network.api.NetRequest;

import observer.WorkObserver;

import request.GetRequest;

/**
 * 基于网络库的图片下载器，子类可通过 {@link #addHeader()} 追加请求头
 */
public class AGHttpLoader implements HttpLoader {
    /**
     * Both timeouts stay 0 until their setters run, and are read on every call to load.
     */
    private int mConnectTimeout;
    private int mReadTimeout;
    private final Context mContext;

    public AGHttpLoader(Context context) {
        mContext = context;
    }

    /**
     * <p>
     *  Handle connect timeout.
     * </p>
     *
     * @param timeout connect timeout
     */
    @Override
    public void connectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    /**
     * <p>
     *  Handle read timeout.
     * </p>
     *
     * @param timeout read timeout
     */
    @Override
    public void readTimeout(int timeout) {
        mReadTimeout = timeout;
    }

    /**
     * <p>
     *  Load multimedia by URI
     * </p>
     *
     * @param uri to load multimedia
     * @param addition info
     * @param callback to notify loading response
     * @return the pending request
     */
    @Override
    public Future<?> load(final String uri, final Map<String, String> addition, final FinishCallback callback) {
        UnitedLog.dp("Network", uri, "%s async download image", "AGHttpLoader");
        NetRequest request = new GetRequest(uri);
        request.setCookieEnabled(false);
        request.setFollowRedirects(true);
        request.setConnectTimeout(mConnectTimeout);
        request.setReadTimeout(mReadTimeout);
        request.addHeader("f-refer", "picture");
        // The trace id is taken only when addition has an "f-traceId" key; the same id is stored
        // as an ext property and may also go into the User-Agent.
        String traceId = null;
        if (addition != null) {
            traceId = addition.get("f-traceId");
            if (traceId != null) {
                request.setExtProperty("f-traceId", traceId);
            }
        }
        // Example: trace id "abc" with tracing enabled gives User-Agent "TBAndroid/Native abc"; an
        // empty id or disabled tracing sends the bare value.
        if (!TextUtils.isEmpty(traceId) && ImageLoaderInitializer.isTraceEnabled()) {
            StringBuilder sb = new StringBuilder(64).append("TBAndroid/Native").append(' ').append(traceId);
            request.addHeader("User-Agent", sb.toString());
        } else {
            request.addHeader("User-Agent", "TBAndroid/Native");
        }
        if (addition != null) {
            String bizCode = addition.get("bundle_biz_code");
            if (bizCode != null) {
                // A bundle_biz_code that is not a number is logged and skipped, so the request is
                // still sent, just without a biz id.
                try {
                    request.setBizId(Integer.parseInt(bizCode));
                } catch (NumberFormatException e) {
                    UnitedLog.dp("Network", uri, "%s get biz code from extras error=%s", "MtopHttpLoader", e);
                }
            }
        }

        // Subclass headers are added after the fixed ones; a null map adds nothing.
        final Map<String, String> headers = addHeader();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return new NetworkClient(mContext).asyncSend(request, null, null, new WorkObserver(callback, addition));
    }
    
    /**
     * Hook for subclasses; the base version returns null, so no extra headers are added.
     */
    public Map<String, String> addHeader(){
        return null;
    }


}
