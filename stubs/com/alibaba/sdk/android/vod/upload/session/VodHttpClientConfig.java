// Stand-in for the video-on-demand upload SDK: retry count and timeouts of the upload client.
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {
    public final int maxRetryCount;
    public final int connectionTimeout;
    public final int socketTimeout;

    private VodHttpClientConfig(Builder b) {
        maxRetryCount = b.maxRetryCount;
        connectionTimeout = b.connectionTimeout;
        socketTimeout = b.socketTimeout;
    }

    public static class Builder {
        private int maxRetryCount;
        private int connectionTimeout;
        private int socketTimeout;

        public Builder setMaxRetryCount(int n) {
            maxRetryCount = n;
            return this;
        }

        public Builder setConnectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder setSocketTimeout(int millis) {
            socketTimeout = millis;
            return this;
        }

        public VodHttpClientConfig build() {
            return new VodHttpClientConfig(this);
        }
    }
}
