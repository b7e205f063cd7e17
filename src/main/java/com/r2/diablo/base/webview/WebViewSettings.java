package com.r2.diablo.base.webview;

import com.r2.diablo.base.monitor.BizStatHandler;
import com.r2.diablo.base.webview.handler.IWVBridgeSet;

/**
 * How the web container starts: app id and ttid, the WindVane and UC core switches, the UC key,
 * the user agent, the stat handler and the app's bridge set.
 */
public final class WebViewSettings {

    private final String appId;
    private final boolean wvDebug;
    private final boolean wvJsbridge;
    private final boolean telvoTec;
    private final boolean wvPackage;
    private final boolean wvMonitor;
    private final boolean degradeAliNetwork;
    private final boolean uploadService;
    private final String ttid;
    private final String appTag;
    private final IWebViewUserAgentCallBack webViewUserAgentCallBack;
    private final BizStatHandler bizRalviTixStatHandler;
    private final boolean downloadU4Core;
    private final boolean injectHealthCheck;
    private final String[] ucsdkappkeySec;
    private final IWVBridgeSet bridgeSet;

    private WebViewSettings(Builder builder) {
        appId = builder.appId;
        wvDebug = builder.wvDebug;
        wvJsbridge = builder.wvJsbridge;
        telvoTec = builder.telvoTec;
        wvPackage = builder.wvPackage;
        wvMonitor = builder.wvMonitor;
        degradeAliNetwork = builder.degradeAliNetwork;
        uploadService = builder.uploadService;
        ttid = builder.ttid;
        appTag = builder.appTag;
        webViewUserAgentCallBack = builder.webViewUserAgentCallBack;
        bizRalviTixStatHandler = builder.bizRalviTixStatHandler;
        downloadU4Core = builder.downloadU4Core;
        injectHealthCheck = builder.injectHealthCheck;
        ucsdkappkeySec = builder.ucsdkappkeySec;
        bridgeSet = builder.bridgeSet;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isWvDebug() {
        return wvDebug;
    }

    public boolean isWvJsbridge() {
        return wvJsbridge;
    }

    public boolean isTelvoTec() {
        return telvoTec;
    }

    public boolean isWvPackage() {
        return wvPackage;
    }

    public boolean isWvMonitor() {
        return wvMonitor;
    }

    public boolean isDegradeAliNetwork() {
        return degradeAliNetwork;
    }

    public boolean isUploadService() {
        return uploadService;
    }

    public String getTtid() {
        return ttid;
    }

    public String getAppTag() {
        return appTag;
    }

    public IWebViewUserAgentCallBack getWebViewUserAgentCallBack() {
        return webViewUserAgentCallBack;
    }

    public BizStatHandler getBizRalviTixStatHandler() {
        return bizRalviTixStatHandler;
    }

    public boolean isDownloadU4Core() {
        return downloadU4Core;
    }

    public boolean isInjectHealthCheck() {
        return injectHealthCheck;
    }

    public String[] getUcsdkappkeySec() {
        return ucsdkappkeySec;
    }

    public IWVBridgeSet getBridgeSet() {
        return bridgeSet;
    }

    /**
     * Gives the app's part of the web views' user agent.
     */
    public interface IWebViewUserAgentCallBack {
        String getCustomerUserAgent();
    }

    public static final class Builder {
        private String appId;
        private boolean wvDebug;
        private boolean wvJsbridge;
        private boolean telvoTec;
        private boolean wvPackage;
        private boolean wvMonitor;
        private boolean degradeAliNetwork;
        private boolean uploadService;
        private String ttid;
        private String appTag;
        private IWebViewUserAgentCallBack webViewUserAgentCallBack;
        private BizStatHandler bizRalviTixStatHandler;
        private boolean downloadU4Core;
        private boolean injectHealthCheck;
        private String[] ucsdkappkeySec;
        private IWVBridgeSet bridgeSet;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setWvDebug(boolean wvDebug) {
            this.wvDebug = wvDebug;
            return this;
        }

        public Builder setWvJsbridge(boolean wvJsbridge) {
            this.wvJsbridge = wvJsbridge;
            return this;
        }

        public Builder setTelvoTec(boolean telvoTec) {
            this.telvoTec = telvoTec;
            return this;
        }

        public Builder setWvPackage(boolean wvPackage) {
            this.wvPackage = wvPackage;
            return this;
        }

        public Builder setWvMonitor(boolean wvMonitor) {
            this.wvMonitor = wvMonitor;
            return this;
        }

        public Builder setDegradeAliNetwork(boolean degradeAliNetwork) {
            this.degradeAliNetwork = degradeAliNetwork;
            return this;
        }

        public Builder setUploadService(boolean uploadService) {
            this.uploadService = uploadService;
            return this;
        }

        public Builder setTtid(String ttid) {
            this.ttid = ttid;
            return this;
        }

        public Builder setAppTag(String appTag) {
            this.appTag = appTag;
            return this;
        }

        public Builder setWebViewUserAgentCallBack(IWebViewUserAgentCallBack webViewUserAgentCallBack) {
            this.webViewUserAgentCallBack = webViewUserAgentCallBack;
            return this;
        }

        public Builder setBizRalviTixStatHandler(BizStatHandler bizRalviTixStatHandler) {
            this.bizRalviTixStatHandler = bizRalviTixStatHandler;
            return this;
        }

        public Builder setDownloadU4Core(boolean downloadU4Core) {
            this.downloadU4Core = downloadU4Core;
            return this;
        }

        public Builder setInjectHealthCheck(boolean injectHealthCheck) {
            this.injectHealthCheck = injectHealthCheck;
            return this;
        }

        public Builder setUcsdkappkeySec(String[] ucsdkappkeySec) {
            this.ucsdkappkeySec = ucsdkappkeySec;
            return this;
        }

        public Builder setBridgeSet(IWVBridgeSet bridgeSet) {
            this.bridgeSet = bridgeSet;
            return this;
        }

        public WebViewSettings build() {
            return new WebViewSettings(this);
        }
    }
}
