/*
 * Adapts the SDK's own Request and Response types to an OkHttp-style client, so a request can be
 * sent either blocking or on the client's queue. getRequest turns a Request into an HttpRequest2,
 * covering the URL, the headers and an optionally GZIP-compressed POST body. Both performRequest
 * overloads build on it. They then wrap the HTTP status, body stream and headers back into a
 * Response that carries the request's compression coder and crypt types for later decoding. A
 * single client lives in a static field shared by every instance, and it is created by the first
 * constructor call that finds it null.
 */
package com.r2.diablo.arch.component.maso;

import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.Callback;
import com.r2.diablo.arch.component.maso.core.http.Headers;
import com.r2.diablo.arch.component.maso.core.http.HttpRequest2;
import com.r2.diablo.arch.component.maso.core.http.HttpResponse2;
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

import okhttp3.MediaType;

public class AdatHttpNet implements INet {

    /**
     * Static and shared by every instance; it is assigned only in the constructor, and only while
     * it is still null.
     */
    private static Call.Factory mClient;

    public AdatHttpNet() {
        if (mClient == null) {
            mClient = new OkHttpClient.Builder().build();
        }
    }

    private HttpRequest2 getRequest(Request request) {
        HttpRequest2 httpRequest = null;
        if (request.url() != null) {
            httpRequest = new HttpRequest2.Builder().url(request.url()).build();
        } else {
            HttpUrl url = new HttpUrl.Builder().scheme(request.scheme())
                .host(request.host())
                .port(request.port()).build();
            if (request.pathSegments() != null) {
                for (int i = 0; i < request.pathSegments().size(); i++) {
                    url = url.newBuilder().addPathSegment(request.pathSegments().get(i))
                        .build();
                }
            }
            if (request.queryNamesAndValues() != null) {
                for (Map.Entry<String, String> entry : request.queryNamesAndValues().entrySet()) {
                    url = url.newBuilder().addQueryParameter(entry.getKey().toString(), entry.getValue().toString()).build();
                }
            }
            httpRequest = new HttpRequest2.Builder().url(url).build();
        }
        // This is the default content type for any body. It is replaced only when a header named
        // exactly "Content-Type" is present, and then only that header's first value is used.
        MediaType mediaType = MediaType.parse("text/x-markdown; charset=utf-8");
        if (request.headers() != null) {
            for (Map.Entry<String, List<String>> header : request.headers().entrySet()) {
                final String fieldName = header.getKey();
                final List<String> values = header.getValue();
                // Null or empty value lists are skipped, so no header is sent without a value.
                if (values == null) {
                    continue;
                }
                final int count = values.size();
                if (count <= 0) {
                    continue;
                }
                if (fieldName.equals("Content-Type")) {
                    mediaType = MediaType.parse(values.get(0));
                }
                // A single value replaces any existing header of that name. Several values are
                // each appended, so ["a","b"] yields two header lines with the same name.
                if (count == 1) {
                    httpRequest = httpRequest.newBuilder().header(fieldName, values.get(0)).build();
                } else {
                    for (int i = 0; i < count; ++i) {
                        httpRequest = httpRequest.newBuilder().addHeader(fieldName, values.get(i)).build();
                    }

                }
            }
        }

        Coder encoder = null;
        // Only GZIP selects an encoder; any other compress type sends the body bytes unchanged.
        if (request.compressType() == Coder.CompressType.GZIP) {
            encoder = new GZIPCoder();
        }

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

            // If the body, after encoding, is null, nothing is attached and the builder's default
            // method stands.
            if (body != null) {
                RequestBody requestBody = RequestBody.create(mediaType, body);
                httpRequest = httpRequest.newBuilder().post(requestBody).build();
            }
        } else {
            // With no body, only an explicit "POST" method gets an empty POST body; any other
            // method value keeps the builder's default.
            if (request.method() != null && request.method().equals("POST")) {
                RequestBody requestBody = RequestBody.create(mediaType, new byte[0]);
                httpRequest = httpRequest.newBuilder().post(requestBody).build();
            }
        }
        return httpRequest;
    }

    @Override
    public Response performRequest(Request request) {
        if (request == null) {
            return null;
        }
        HttpRequest2 httpRequest = getRequest(request);
        Call.Factory httpClient = mClient;
        HttpResponse2 httpResponse = null;
        try {
            httpResponse = httpClient.newCall(httpRequest).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Response response = null;
        // The Response wraps the live body stream rather than a copied array, and it carries the
        // GZIP coder when the request asked for GZIP, so reading it can decompress. Headers are
        // appended one pair at a time, which keeps repeated names.
        if (httpResponse != null && httpResponse.body() != null) {
            GZIPCoder coder = null;
            if (request.compressType() == Coder.CompressType.GZIP) {
                coder = new GZIPCoder();
            }
            response = new Response.Builder()
                .compressCoder(coder)
                .cryptTypes(request.cryptTypes())
                .code(httpResponse.code())
                .inputStream(httpResponse.body().byteStream()).build();

            Headers headers = httpResponse.headers();
            if (headers != null) {
                int headerCount = headers.size();
                for (int i = 0; i < headerCount; i++) {
                    response = response.newBuilder().addHeader(headers.name(i), headers.value(i)).build();
                }
            }
        }
        return response;
    }

    @Override
    public void performRequest(final Request request, final ICallback iCallback) {
        if (request == null) {
            return;
        }
        HttpRequest2 httpRequest = getRequest(request);
        ((OkHttpClient)mClient).newCall(httpRequest);
        Call.Factory httpClient = mClient;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                iCallback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, HttpResponse2 httpResponse) throws IOException {
                if (httpResponse != null) {
                    Response response = null;
                    ResponseBody body = httpResponse.body();
                    if (body != null) {
                        // Same Response assembly as the blocking overload: a GZIP coder only when
                        // the request asked for GZIP, the live body stream, and each header
                        // appended in order.
                        GZIPCoder coder = null;
                        if (request.compressType() == Coder.CompressType.GZIP) {
                            coder = new GZIPCoder();
                        }
                        response = new Response.Builder()
                            .compressCoder(coder)
                            .cryptTypes(request.cryptTypes())
                            .code(httpResponse.code())
                            .inputStream(httpResponse.body().byteStream()).build();

                        Headers headers = httpResponse.headers();
                        if (headers != null) {
                            int headerCount = headers.size();
                            for (int i = 0; i < headerCount; i++) {
                                response = response.newBuilder().addHeader(headers.name(i), headers.value(i)).build();
                            }
                        }
                    }
                    iCallback.onResponse(response);
                }else {
                    iCallback.onFailure(new IOException("No response data"));
                }
            }
        };
        // enqueue returns at once; the Callback above runs later, when the call completes or
        // fails.
        httpClient.newCall(httpRequest).enqueue(callback);
    }
}
