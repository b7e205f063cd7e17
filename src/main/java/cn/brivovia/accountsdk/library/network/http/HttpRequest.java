/*
 * Sends one blocking HTTP request to mUrl and wraps the status code and body in an HttpResponse.
 * Setters configure the URL, Host, user agent, timeout and method. post() checks the network, runs
 * doPost and turns IOExceptions into failure codes, while doGet passes them to its caller. Both
 * paths open a connection (through the system default proxy when one is set), store it in
 * mUrlConnection and run call() through callOrRelease. They then run shutdown(), which marks the
 * instance canceled and drops the connection.
 */
package cn.brivovia.accountsdk.library.network.http;

import android.text.TextUtils;

import cn.brivovia.accountsdk.base.util.IoUtil;
import cn.brivovia.library.network.impl.multienv.MultiEnvironmentHelper;

import common.AssertUtil;
import app.util.NetworkInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * 一次性POST/GET请求，不可复用
 * 同步请求，请放到后台线程中执行
 */
public class HttpRequest {
    /**
     * In seconds; setTimeout turns it into 10000 ms.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    private String mUA;
    private String mUrl;
    private String mHost;

    private int mTimeout;
    private RequestMethod mMethod;

    /**
     * call() reads the connection from here; shutdown and callOrRelease clear it, so a later
     * shutdown finds nothing to disconnect.
     */
    private HttpURLConnection mUrlConnection;
    /**
     * Set by every shutdown(), including the one after a normal finish, which makes an instance
     * single-use.
     */
    private boolean mCanceled = false;

    public enum RequestMethod {
        GET, POST
    }

    /**
     * Starts with a 10 s timeout and POST; URL, Host and UA stay null until set.
     */
    public HttpRequest() {
        setTimeout(DEFAULT_TIMEOUT);
        setRequestMethod(RequestMethod.POST);
    }

    /**
     * 将 InputStream 读取为字节数组
     */
    private byte[] buildRespBody(final InputStream is) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int len;
        final byte[] bytes = new byte[1024];
        // Reads 1024-byte chunks until read returns -1; the input stream itself is left open for
        // the caller to close.
        while ((len = is.read(bytes, 0, 1024)) != -1) {
            baos.write(bytes, 0, len);
        }

        final byte[] resultBytes = baos.toByteArray();
        IoUtil.closeQuietly(baos);
        return resultBytes;
    }

    private boolean canShutDown() {
        // False once shutdown has run or before any connection exists, so a repeated shutdown does
        // not disconnect twice.
        return !mCanceled && mUrlConnection != null;
    }

    private Proxy getProxy() {
        final String proxyHost = android.net.Proxy.getDefaultHost();
        final int proxyPort = android.net.Proxy.getDefaultPort();

        // A proxy is used only when both host and port are set; otherwise null is returned and the
        // connection goes direct.
        final Proxy proxy = proxyHost != null && -1 != proxyPort ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)) : null;
        return proxy;
    }

    public HttpResponse post(final byte[] content) {
        // With no network nothing is opened and -3 is returned. Any IOException, including a
        // malformed URL or an HTTP error status, becomes -11 if shutdown ran first, else -5.
        if (NetworkInfoUtil.isNetworkAvailable()) {
            try {
                return doPost(content);
            } catch (IOException e) {
                return mCanceled ? HttpResponse.makeFailedResponse(-11, "取消请求") : HttpResponse.makeFailedResponse(-5, "连接超时");
            }
        } else {
            return HttpResponse.makeFailedResponse(-3, "没有网络");
        }
    }

    private HttpResponse doPost(final byte[] content) throws IOException {
        if (!TextUtils.isEmpty(mUrl)) {
            final URL albUrl = new URL(mUrl);

            final Proxy proxy = getProxy();

            final HttpURLConnection httpURLConnection = proxy != null ? (HttpURLConnection) albUrl.openConnection(proxy) : (HttpURLConnection) albUrl.openConnection();
            httpURLConnection.setRequestMethod(mMethod.name());
            httpURLConnection.setConnectTimeout(mTimeout);
            httpURLConnection.setReadTimeout(mTimeout);
            // With doOutput true, call() writes content as the request body.
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            httpURLConnection.setRequestProperty("User-Agent", mUA);
            // These headers are set before Host, so a non-empty mHost replaces any Host value from
            // this map.
            if (MultiEnvironmentHelper.instance().isNeedMultiEnv()) {
                Map<String, String> headers = MultiEnvironmentHelper.instance().getHeaders();
                for (String key : headers.keySet()) {
                    httpURLConnection.setRequestProperty(key, headers.get(key));
                }
            }
            if (!TextUtils.isEmpty(mHost)) {
                httpURLConnection.setRequestProperty("Host", mHost);
            }
            // call() reads the connection from this field, so it must be stored before
            // callOrRelease runs.
            mUrlConnection = httpURLConnection;

            // shutdown() runs only when call() returns normally. On an IOException the connection
            // is disconnected and released, and the exception goes on to post().
            final HttpResponse response = callOrRelease(httpURLConnection, content);

            //最后释放掉
            shutdown();
            return response;
        }
        // Reached when no URL was ever set, because setUrl ignores empty strings.
        return HttpResponse.makeFailedResponse(-20, "请求地址为空");
    }

    public HttpResponse doGet(final byte[] content) throws IOException {
        if (!TextUtils.isEmpty(mUrl)) {
            final URL albUrl = new URL(mUrl);

            final Proxy proxy = getProxy();

            final HttpURLConnection httpURLConnection = proxy != null ? (HttpURLConnection) albUrl.openConnection(proxy) : (HttpURLConnection) albUrl.openConnection();
            // The constructor defaults to POST, so callers must call setRequestMethod(GET) before
            // doGet.
            AssertUtil.assertTrue(RequestMethod.GET.equals(mMethod));
            httpURLConnection.setRequestMethod(mMethod.name());
            httpURLConnection.setConnectTimeout(mTimeout);
            httpURLConnection.setReadTimeout(mTimeout);
            // With doOutput false, call() skips the body and content is not sent. Unlike doPost,
            // no Content-Type, User-Agent or Host header is set and the network is not checked.
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setUseCaches(false);
            mUrlConnection = httpURLConnection;

            final HttpResponse response = callOrRelease(httpURLConnection, content);

            //最后释放掉
            shutdown();
            return response;
        }
        return HttpResponse.makeFailedResponse(-20, "请求地址为空");
    }


    /**
     * On an IOException the connection is disconnected and released, without touching mCanceled,
     * so post() still tells a cancel from a timeout; the exception goes on.
     */
    private HttpResponse callOrRelease(final HttpURLConnection connection, final byte[] content) throws IOException {
        try {
            return call(content);
        } catch (IOException e) {
            connection.disconnect();
            mUrlConnection = null;
            throw e;
        }
    }

    private HttpResponse call(final byte[] content) throws IOException {
        // Uses the connection stored by doPost or doGet just before this call.
        final HttpURLConnection urlConnection = mUrlConnection;

        if (urlConnection.getDoOutput()) {
            final DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            dos.write(content);
            dos.flush();
            dos.close();
        }

        // getInputStream throws for error statuses (400 and above), so only successful responses
        // reach buildResponse.
        int status = urlConnection.getResponseCode();

        byte[] body = buildRespBody(urlConnection.getInputStream());

        urlConnection.getInputStream().close();
        return HttpResponse.buildResponse(status, body);
    }

    public HttpRequest setHost(final String host) {
        // Null or empty values are ignored and the earlier value is kept; setUA and setUrl follow
        // the same rule.
        if (TextUtils.isEmpty(host)) return this;
        mHost = host;
        return this;
    }

    public HttpRequest setRequestMethod(RequestMethod method) {
        mMethod = method;
        return this;
    }

    public HttpRequest setTimeout(final int timeout) {
        // Zero or negative values keep the previous timeout; for example, 15 is stored as 15000
        // ms.
        if (timeout <= 0) return this;
        //转化为毫秒
        mTimeout = 1000 * timeout;
        return this;
    }

    public HttpRequest setUA(final String ua) {
        if (TextUtils.isEmpty(ua)) return this;
        mUA = ua;
        return this;
    }

    public HttpRequest setUrl(final String url) {
        if (TextUtils.isEmpty(url)) return this;
        mUrl = url;
        return this;
    }

    /**
     * 一次性请求，cancel操作仅生效一次
     */
    public void shutdown() {
        // The connection and canShutDown() are read before mCanceled is set, because canShutDown
        // checks that flag.
        final HttpURLConnection connection = mUrlConnection;
        final boolean shouldDisconnect = canShutDown();
        mCanceled = true;
        if (shouldDisconnect && connection != null) {
            connection.disconnect();
        }
        mUrlConnection = null;
    }
}
