package com.r2.diablo.arch.component.maso;

import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.Callback;
import com.r2.diablo.arch.component.maso.core.http.Headers;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;
import com.r2.diablo.arch.component.maso.core.http.OkHttpClient;
import com.r2.diablo.arch.component.maso.core.http.RequestBody;
import com.r2.diablo.arch.component.maso.core.http.ResponseBody;
import com.r2.diablo.arch.component.maso.core.network.net.ICallback;
import com.r2.diablo.arch.component.maso.core.network.net.INet;
import com.r2.diablo.arch.component.maso.core.network.net.Request;
import com.r2.diablo.arch.component.maso.core.network.net.Response;
import com.r2.diablo.arch.component.maso.core.network.net.coder.Coder;
import com.r2.diablo.arch.component.maso.core.network.net.coder.GZIPCoder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Transport for the net-layer Request/Response types on top of the bundled HTTP client, in
 * blocking and callback forms. A GZIP compress type compresses the outgoing body and is passed on
 * to the Response for the reply.
 */
public class AdatHttpNet implements INet {

    /**
     * Static, so every instance shares the one client built by the first constructor call.
     */
    private static Call.Factory mClient;

    public AdatHttpNet() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder().e();
        }
    }

    /**
     * Converts a net-layer Request into an HTTP request. A full url wins; scheme, host, port, path
     * segments and query pairs are used only when url() is null.
     */
    private com.r2.diablo.arch.component.maso.core.http.Request getRequest(Request request) {
        com.r2.diablo.arch.component.maso.core.http.Request httpRequest = null;
        if (request.url() != null) {
            httpRequest = new com.r2.diablo.arch.component.maso.core.http.Request.Builder().v(request.url()).g();
        } else {
            HttpUrl url = new HttpUrl.Builder().K(request.scheme())
                .s(request.host())
                .A(request.port()).h();
            // Segments are appended in list order, e.g. ["api","v1"] gives /api/v1.
            if (request.pathSegments() != null) {
                for (int i = 0; i < request.pathSegments().size(); i++) {
                    url = url.y().d(request.pathSegments().get(i))
                        .h();
                }
            }
            // Query pairs follow the map's iteration order; a null key or value throws
            // NullPointerException at toString().
            if (request.queryNamesAndValues() != null) {
                for (Map.Entry<String, String> entry : request.queryNamesAndValues().entrySet()) {
                    url = url.y().g(entry.getKey().toString(), entry.getValue().toString()).h();
                }
            }
            httpRequest = new com.r2.diablo.arch.component.maso.core.http.Request.Builder().u(url).g();
        }
        // Default body media type, used unless a Content-Type header replaces it.
        q20.g_2 mediaType = q20.g_2.c("text/x-markdown; charset=utf-8");
        if (request.headers() != null) {
            for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
                final String fieldName = header.getKey();
                final List<String> values = header.getValue();
                // Headers with a null or empty value list are skipped entirely.
                if (values == null) {
                    continue;
                }
                final int count = values.size();
                if (count <= 0) {
                    continue;
                }
                // Only the first Content-Type value sets the body media type, and the header is
                // still sent below. The match is case-sensitive, so "content-type" leaves the
                // default in place.
                if (fieldName.equals("Content-Type")) {
                    mediaType = q20.g_2.c(values.get(0));
                }
                // A single value and several values go through different builder calls; multiple
                // values are applied in list order.
                if (count == 1) {
                    httpRequest = httpRequest.m().m(fieldName, values.get(0)).g();
                } else {
                    for (int i = 0; i < count; ++i) {
                        httpRequest = httpRequest.m().f(fieldName, values.get(i)).g();
                    }

                }
            }
        }

        Coder encoder = null;
        if (request.compressType() == Coder.CompressType.GZIP) {
            encoder = new GZIPCoder();
        }

        // Compression runs before the body is attached; if encoding returns null, no body is
        // attached.
        if (request.body() != null) {
            byte[] body = request.body();
            if (encoder != null) {
                body = encoder.encode(body);
            }
            Coder.CryptType[] cryptTypes = request.cryptTypes();
            for (Coder.CryptType type : cryptTypes) {
                // no request-side handling for any crypt type
                type.ordinal();
            }

            if (body != null) {
                RequestBody requestBody = RequestBody.create(mediaType, body);
                httpRequest = httpRequest.m().q(requestBody).g();
            }
        } else {
            // Without a body, only POST gets one: an empty body of the chosen media type. The
            // method match is case-sensitive.
            if (request.method() != null && request.method().equals("POST")) {
                RequestBody requestBody = RequestBody.create(mediaType, new byte[0]);
                httpRequest = httpRequest.m().q(requestBody).g();
            }
        }
        return httpRequest;
    }

    /**
     * Blocking call. Returns null for a null request, an IOException, or a reply without a body;
     * otherwise a Response wrapping the unread body stream.
     */
    @Override
    public Response performRequest(Request request) {
        if (request == null) {
            return null;
        }
        com.r2.diablo.arch.component.maso.core.http.Request httpRequest = getRequest(request);
        Call.Factory httpClient = mClient;
        com.r2.diablo.arch.component.maso.core.http.Response httpResponse = null;
        try {
            httpResponse = httpClient.newCall(httpRequest).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Response response = null;
        // The body stream is passed on unread, so reading and closing it falls to whoever consumes
        // the Response.
        if (httpResponse != null && httpResponse.k() != null) {
            GZIPCoder coder = null;
            // A GZIP request marks the reply for GZIP decoding too; crypt types are copied from
            // the request.
            if (request.compressType() == Coder.CompressType.GZIP) {
                coder = new GZIPCoder();
            }
            response = new Response.Builder()
                .compressCoder(coder)
                .cryptTypes(request.cryptTypes())
                .code(httpResponse.o())
                .inputStream(httpResponse.k().byteStream()).build();

            Headers headers = httpResponse.s();
            if (headers != null) {
                int headerCount = headers.i();
                for (int i = 0; i < headerCount; i++) {
                    response.newBuilder().addHeader(headers.d(i), headers.k(i)).build();
                }
            }
        }
        return response;
    }

    /**
     * Callback form. A null request reports nothing. A missing response goes to onFailure; a
     * response without a body goes to onResponse with null.
     */
    @Override
    public void performRequest(final Request request, final ICallback iCallback) {
        if (request == null) {
            return;
        }
        com.r2.diablo.arch.component.maso.core.http.Request httpRequest = getRequest(request);
        ((OkHttpClient)mClient).newCall(httpRequest);
        Call.Factory httpClient = mClient;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                iCallback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, com.r2.diablo.arch.component.maso.core.http.Response httpResponse) throws IOException {
                if (httpResponse != null) {
                    Response response = null;
                    ResponseBody body = httpResponse.k();
                    if (body != null) {
                        GZIPCoder coder = null;
                        if (request.compressType() == Coder.CompressType.GZIP) {
                            coder = new GZIPCoder();
                        }
                        response = new Response.Builder()
                            .compressCoder(coder)
                            .cryptTypes(request.cryptTypes())
                            .code(httpResponse.o())
                            .inputStream(httpResponse.k().byteStream()).build();

                        Headers headers = httpResponse.s();
                        if (headers != null) {
                            int headerCount = headers.i();
                            for (int i = 0; i < headerCount; i++) {
                                response.newBuilder().addHeader(headers.d(i), headers.k(i)).build();
                            }
                        }
                    }
                    iCallback.onResponse(response);
                }else {
                    iCallback.onFailure(new IOException("No response data"));
                }
            }
        };
        httpClient.newCall(httpRequest).enqueue(callback);
    }
}
