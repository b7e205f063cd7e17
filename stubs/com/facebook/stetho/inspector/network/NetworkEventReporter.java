// Stand-in for Stetho's NetworkEventReporter: what a network interceptor reports to the DevTools
// inspector, and the request/response descriptions it hands over.
package com.facebook.stetho.inspector.network;

import java.io.IOException;
import java.io.InputStream;

public interface NetworkEventReporter {
    /** True only while an inspector is connected. */
    boolean isEnabled();

    String nextRequestId();

    void requestWillBeSent(InspectorRequest request);

    void responseHeadersReceived(InspectorResponse response);

    void dataSent(String requestId, int dataLength, int encodedDataLength);

    InputStream interpretResponseStream(String requestId, String contentType, String contentEncoding,
            InputStream inputStream, ResponseHandler responseHandler);

    interface InspectorRequest {
        String id();

        String friendlyName();

        Integer friendlyNameExtra();

        String url();

        String method();

        byte[] body() throws IOException;
    }

    interface InspectorResponse {
        String requestId();

        String url();

        int statusCode();

        String reasonPhrase();

        boolean connectionReused();

        int connectionId();

        boolean fromDiskCache();
    }
}
