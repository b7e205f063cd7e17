package com.r2.diablo.base.downloader;

import com.r2.diablo.base.downloader.core.URLProxy;

/**
 * How the downloader runs: the url proxy of its connections, its user agent, debug mode and log.
 */
public class DownloaderSettings {

    public final URLProxy urlProxy;
    public final String userAgent;
    public final boolean debug;
    public final boolean openLog;

    private DownloaderSettings(Builder builder) {
        urlProxy = builder.urlProxy;
        userAgent = builder.userAgent;
        debug = builder.debug;
        openLog = builder.openLog;
    }

    public URLProxy getUrlProxy() {
        return urlProxy;
    }

    public static final class Builder {
        private URLProxy urlProxy;
        private String userAgent;
        private boolean debug;
        private boolean openLog;

        public Builder setUrlProxy(URLProxy urlProxy) {
            this.urlProxy = urlProxy;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setOpenLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public DownloaderSettings build() {
            return new DownloaderSettings(this);
        }
    }
}
