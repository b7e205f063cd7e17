package com.r2.diablo.sdk.pha.network;

import com.taobao.pha.core.network.INetworkHandler;
import com.taobao.pha.core.network.INetworkResponse;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * PHA requests over OkHttp: the params go in the query of a GET, or as a form in a POST.
 */
public class TBNetworkHandler implements INetworkHandler {

    private final OkHttpClient mClient = new OkHttpClient();

    @Override
    public String getStringSync(String url, Map<String, String> params) {
        INetworkResponse response = requestSync(url, "GET", params);
        if (response == null || response.getStatusCode() < 200 || response.getStatusCode() >= 300) {
            return null;
        }
        return new String(response.getData(), java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public INetworkResponse requestSync(String url, String method, Map<String, String> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        if ("POST".equalsIgnoreCase(method)) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            builder.url(httpUrl).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        try (Response response = mClient.newCall(builder.build()).execute()) {
            final int code = response.code();
            final Map<String, List<String>> headers = response.headers().toMultimap();
            final byte[] body = response.body() == null ? new byte[0] : response.body().bytes();
            return new INetworkResponse() {
                @Override
                public int getStatusCode() {
                    return code;
                }

                @Override
                public Map<String, List<String>> getHeaders() {
                    return headers;
                }

                @Override
                public byte[] getData() {
                    return body;
                }
            };
        } catch (Exception e) {
            return null;
        }
    }
}
