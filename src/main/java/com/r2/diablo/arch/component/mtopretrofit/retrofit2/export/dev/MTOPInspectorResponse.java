/*
 * Holds the response status, reason and headers that StethoNetworkInterceptor reports to Stetho
 * for a given request id. All values are fixed at construction, and the headers are converted to
 * pairs for the MTOPInspectorHeaders superclass.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.dev;

import app.net.util.JsonHeaderUtil;

import com.facebook.stetho.inspector.network.NetworkEventReporter;

import java.util.List;
import java.util.Map;

public class MTOPInspectorResponse extends MTOPInspectorHeaders implements NetworkEventReporter.InspectorResponse {
    private final String mRequestId;
    private final String mRequestUrl;
    private final int mRespCode;
    private final String mRespMsg;

    public MTOPInspectorResponse(String requestId, String url, Map<String, List<String>>headers, int respCode, String respMsg) {
        super(JsonHeaderUtil.toPairs(headers));
        mRequestId = requestId;
        mRequestUrl = url;
        mRespCode = respCode;
        mRespMsg = respMsg;
    }

    @Override
    public String requestId() {
        return mRequestId;
    }

    @Override
    public String url() {
        return mRequestUrl;
    }

    @Override
    public int statusCode() {
        return mRespCode;
    }

    @Override
    public String reasonPhrase() {
        return mRespMsg;
    }

    @Override
    public boolean connectionReused() {
        // Connection reuse and disk-cache origin are not tracked, so both of these methods always
        // report false.
        return false;
    }

    @Override
    public int connectionId() {
        // Derived from the request id's hash, so one request always maps to the same connection
        // id.
        return mRequestId.hashCode();
    }

    @Override
    public boolean fromDiskCache() {
        return false;
    }
}
