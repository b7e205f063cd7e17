package mikasa.ackerman.link.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import crypto.KeyCipher;
import response.ApiResponse;

/**
 * One plain HTTP request over HttpURLConnection. Without a method set it is a POST when it has a
 * body and a GET otherwise. A failed connection is tried again up to the retry count; the answer,
 * or the last error, comes back as an ApiResponse.
 */
public class HttpRequest {

    private final String url;
    private byte[] body;
    private KeyCipher keyCipher;
    private Map<String, String> headers;
    private HttpMethod method;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private int retryCount = 0;
    private String tag;
    private boolean cacheEnabled = false;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /** The body is sent encrypted by the cipher, under a fresh key of its own. */
    public void setRequestBody(KeyCipher keyCipher) {
        this.keyCipher = keyCipher;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCacheEnabled(boolean enable) {
        this.cacheEnabled = enable;
    }

    public ApiResponse execute() {
        byte[] content;
        try {
            content = body != null && keyCipher != null ? keyCipher.encrypt(body, keyCipher.randomKey()) : body;
        } catch (Exception e) {
            return new ApiResponse(e);
        }
        ApiResponse response = null;
        for (int attempt = 0; attempt <= Math.max(0, retryCount); attempt++) {
            response = executeOnce(content);
            if (response.getError() == null) {
                break;
            }
        }
        return response;
    }

    private ApiResponse executeOnce(byte[] content) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            HttpMethod m = method != null ? method : (content != null ? HttpMethod.POST : HttpMethod.GET);
            connection.setRequestMethod(m.name());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(cacheEnabled);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (m == HttpMethod.POST && content != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(content);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new ApiResponse(code, readAll(in));
        } catch (IOException e) {
            return new ApiResponse(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public String toString() {
        return "HttpRequest{tag=" + tag + ", url=" + url + '}';
    }
}
