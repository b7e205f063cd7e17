/*
 * Reports network traffic to Stetho's inspector while passing every request and callback event on
 * to the chain. intercept() registers the request with the reporter when reporting is on and the
 * request is not a picture, then proceeds with a wrapping callback. That callback keeps the
 * response headers and joins copies of the incoming data chunks into one body. On finish it
 * reports the headers and the pretty-printed body, then forwards the finish event downstream.
 * Header, body and size live in the anonymous callback, so each intercepted request gets its own
 * buffers.
 */
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.dev;

import android.text.TextUtils;

import anet.channel.request.a_2;

import anetwork.channel.aidl.DefaultFinishEvent;

import app.net.util.JsonHeaderUtil;

import com.facebook.stetho.inspector.network.DefaultResponseHandler;
import com.facebook.stetho.inspector.network.NetworkEventReporter;
import com.facebook.stetho.inspector.network.NetworkEventReporterImpl;
import com.facebook.stetho.inspector.network.RequestBodyHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import netbytes.DataChunk;
import netinterceptor.Callback2;
import netinterceptor.Interceptor2;

public class StethoNetworkInterceptor implements Interceptor2 {
    private final NetworkEventReporter reporter = NetworkEventReporterImpl.get();
    @Override
    public Future intercept(Interceptor2.InterceptorChain chain) {
        // An id is drawn even when reporting is off, because the response callback below reports
        // under this same id.
        final String requestId = reporter.nextRequestId();
        final a_2 request = chain.request();
        if (reporter.isEnabled() && JsonHeaderUtil.isNotPicture(request)) {
            RequestBodyHelper requestBodyHelper = new RequestBodyHelper(reporter, requestId);
            MTOPInspectorRequest inspectorRequest = new MTOPInspectorRequest(requestId, request, requestBodyHelper);
            reporter.requestWillBeSent(inspectorRequest);
            // Data-sent is reported only when the helper holds a body written through
            // MTOPInspectorRequest.body().
            if (requestBodyHelper.hasBody()) {
                requestBodyHelper.reportDataSent();
            }
        }
        return chain.proceed(request, new Callback2() {
            Map<String, List<String>> header;
            byte[] body = null;
            int size = 0;
            @Override
            public void onResponseCode(int i, Map<String, List<String>> map) {
                try {
                    // The headers are kept for onFinish, which reads Content-Type and
                    // Content-Encoding from them.
                    header = map;
                }catch (Exception e){
                    e.printStackTrace();
                }
                chain.callback().onResponseCode(i, map);
            }

            @Override
            public void onDataReceived(int i, int i1, DataChunk dataChunk) {
                int len = dataChunk.getDataLength();
                // Each chunk is copied into a fresh array. That copy, not the original chunk, is
                // the one handed downstream and appended to the body.
                byte[] data = new byte[len];
                if (len > 0) {
                    System.arraycopy(dataChunk.getBuffer(), 0, data, 0, len);
                    try {
                        if (reporter.isEnabled() && JsonHeaderUtil.isNotPicture(request)) {
                            // Chunk index 1, or the first chunk seen while reporting is on,
                            // starts a new body and later chunks append to it. For
                            // example, chunks of 100 and 50 bytes leave a 150-byte body with size
                            // 150.
                            if (i == 1 || body == null) {
                                // Resetting size to 0 lets the size += len below leave it equal to
                                // this first chunk's length.
                                body = new byte[len];
                                System.arraycopy(data, 0, body, 0, len);
                                size = 0;
                            } else if (i > 1) {
                                // Arrays cannot grow, so the bytes gathered so far are copied into
                                // a new array of size + len, with the new chunk placed at offset
                                // size.
                                byte[] old = new byte[size];
                                System.arraycopy(body, 0, old, 0, size);
                                body = new byte[size + len];
                                System.arraycopy(old, 0, body, 0, size);
                                System.arraycopy(data, 0, body, size, len);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // size counts every non-empty chunk, including chunks received while reporting
                    // is off.
                    size += len;
                }
                chain.callback().onDataReceived(i, i1, DataChunk.wrap(data));
            }

            @Override
            public void onFinish(DefaultFinishEvent defaultFinishEvent) {
                if (reporter.isEnabled()) {
                    try {
                        String contentType = JsonHeaderUtil.getFirstHeader(header, "Content-Type");
                        String contentEncoding = JsonHeaderUtil.getFirstHeader(header, "Content-Encoding");
                        // Image responses skip inspection and finish straight away; the return
                        // keeps the event from being forwarded again at the end.
                        if (contentType.contains("image/")) {
                            chain.callback().onFinish(defaultFinishEvent);
                            return;
                        }
                        reporter.responseHeadersReceived(new MTOPInspectorResponse(requestId, defaultFinishEvent.request.q(), header, defaultFinishEvent.getHttpCode(), defaultFinishEvent.getDesc()));
                        body = JsonHeaderUtil.prettyPrintJsonBytes(body);
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
                        // Empty header values are passed to Stetho as null.
                        InputStream interpretedStream = reporter.interpretResponseStream(requestId,
                                TextUtils.isEmpty(contentType) ? null : contentType,
                                TextUtils.isEmpty(contentEncoding) ? null : contentEncoding,
                                inputStream,
                                new DefaultResponseHandler(reporter, requestId));
                        // read stream!
                        byte[] buffer = new byte[1024 * 5];
                        // Reading the interpreted stream to its end is what makes Stetho's
                        // response handler receive the body; the buffer contents are discarded.
                        if (interpretedStream != null) {
                            while (interpretedStream.read(buffer) != -1) {
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The finish event is forwarded whether reporting is on or off and whether or not
                // inspection threw.
                chain.callback().onFinish(defaultFinishEvent);
            }
        });
    }
}
