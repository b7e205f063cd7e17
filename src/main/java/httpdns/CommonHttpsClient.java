/*
 * Performs one HTTPS POST per call and returns the response body decoded as UTF-8. When a
 * pre-resolved IP is set, the request goes to that IP. The original host name is sent in the Host
 * header and is the name the certificate is checked against. The builder supplies defaults, the
 * constructor converts timeouts to milliseconds, and each call overwrites the stored connection
 * and response code.
 */
package httpdns;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import log.Logger;
import util.StreamUtils;

public class CommonHttpsClient implements HttpClient {
    /**
     * Holds the HTTP status after a reply, or -4 after an IOException, and stays -1 until then.
     */
    private int responseCode = -1;
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private HttpsURLConnection connection = null;

    private String contentType;
    private String resolvedIp;

    public CommonHttpsClient(TimeUnit timeUnit, int connectTimeout, int readTimeout,
                             String contentType, String resolvedIp) {

        this.timeUnit = timeUnit;
        // Only SECONDS is scaled; any other unit is used as is. Example: SECONDS with 10 gives
        // 10000 ms.
        int factor = 1;
        if (timeUnit == TimeUnit.SECONDS) {
            factor = 1000;
        }

        this.connectTimeout = connectTimeout * factor;
        this.readTimeout = readTimeout * factor;
        this.contentType = contentType;
        this.resolvedIp = resolvedIp;
    }

    /**
     * Lets the anonymous verifier read the connection field as it stands when verification runs.
     */
    public static HttpsURLConnection getConnection(CommonHttpsClient commonHttpsClient) {
        return commonHttpsClient.connection;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String post(String strUrl, String strContent) {
        InputStream is = null;
        DataOutputStream dos = null;

        try {
            URL url4Https = new URL(strUrl);

            if (resolvedIp != null) {
                Logger.info("CommonHttpsClient", "Get IP: " + resolvedIp + " for host: " + url4Https.getHost() + " from HTTPDNS successfully!");
                // Swaps the first occurrence of the host in the URL text for the IP, keeping
                // scheme, port and path, while the Host header carries the real name to the
                // server.
                strUrl = strUrl.replaceFirst(url4Https.getHost(), resolvedIp);
                connection = (HttpsURLConnection) new URL(strUrl).openConnection();
                connection.setRequestProperty("Host", url4Https.getHost());
            } else {
                connection = (HttpsURLConnection) url4Https.openConnection();
            }
            // The default check would compare the certificate against the IP; this one checks it
            // against the Host header, or the URL host when no header is set.
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    String host = CommonHttpsClient.getConnection(CommonHttpsClient.this).getRequestProperty("Host");
                    if (host == null) {
                        host = CommonHttpsClient.getConnection(CommonHttpsClient.this).getURL().getHost();
                    }
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                }
            });
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Post request
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply is read like any other response.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type", contentType);
            // This is a process-wide system property, so it also affects other connections in the
            // process.
            System.setProperty("http.keepAlive", "false");
            // Connect POST
            connection.connect();
            dos = new DataOutputStream(connection.getOutputStream());
            dos.write(strContent.getBytes("UTF-8"));
            dos.flush();
            // The body must be written before asking for the status, because getResponseCode
            // completes the request and waits for the reply.
            responseCode = connection.getResponseCode();
            if (dos != null) {
                dos.close();
            }
            is = connection.getInputStream();

            byte[] content = StreamUtils.readBytes(is);
            connection.disconnect();

            return new String(content, "UTF-8");
        } catch (IOException e) {
            // Also reached for status 400 or above, where getInputStream throws.
            Logger.error("CommonHttpsClient", e, "SSL Request Error!");
            responseCode = -4;
            if (connection != null) {
                // The error stream is closed unread before disconnecting.
                InputStream es = connection.getErrorStream();
                if (es != null) {
                    try {
                        es.close();
                    } catch (IOException e3) {
                    }
                }
                connection.disconnect();
            }
            // Rethrows the original IOException unchecked, so callers of post receive it although
            // the signature declares none.
            throw CommonHttpsClient.<RuntimeException>sneakyThrow(e);
        } finally {
            // Closes whichever streams were opened on either path, ignoring failures on close.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
            }
        }
    }

    // Rethrows the checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static class Builder {
        private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        private Integer connectTimeout = 10000; // 10 s
        /**
         * Field initialisers run in order, so this copies the 10000 already set, and the
         * millisecond unit gives factor 1.
         */
        private Integer readTimeout = connectTimeout;
        private String contentType = "application/x-www-form-urlencoded";

        private String resolvedIp;

        /**
         * Leaving this null makes post connect to the URL's own host.
         */
        public Builder setResolvedIp(String resolvedIp) {
            this.resolvedIp = resolvedIp;
            return this;
        }

        public CommonHttpsClient build() {
            return new CommonHttpsClient(timeUnit, connectTimeout, readTimeout, contentType, resolvedIp);
        }
    }
}
