// Stand-in for Stetho's NetworkEventReporterImpl. With no DevTools server (see Stetho) no
// inspector is ever connected: isEnabled() is false, events go nowhere and response streams are
// handed back as they are.
package com.facebook.stetho.inspector.network;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkEventReporterImpl implements NetworkEventReporter {
    private static NetworkEventReporterImpl sInstance;
    private final AtomicInteger nextRequestId = new AtomicInteger(0);

    private NetworkEventReporterImpl() {
    }

    public static synchronized NetworkEventReporter get() {
        if (sInstance == null) {
            sInstance = new NetworkEventReporterImpl();
        }
        return sInstance;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String nextRequestId() {
        return String.valueOf(nextRequestId.getAndIncrement());
    }

    @Override
    public void requestWillBeSent(InspectorRequest request) {
    }

    @Override
    public void responseHeadersReceived(InspectorResponse response) {
    }

    @Override
    public void dataSent(String requestId, int dataLength, int encodedDataLength) {
    }

    @Override
    public InputStream interpretResponseStream(String requestId, String contentType, String contentEncoding,
            InputStream inputStream, ResponseHandler responseHandler) {
        return inputStream;
    }
}
