package com.r2.diablo.base.links;

import com.r2.diablo.arch.component.navigation.Navigation;

import java.util.ArrayList;
import java.util.List;

/**
 * How the app's links look (schema://host/path), who resolves what navigation cannot, the
 * interceptor that every link jump passes, and the schemes that links may open.
 */
public final class DiablobaseLinksSettings {

    private final String schema;
    private final String host;
    private final String path;
    private final boolean debug;
    private final boolean openLog;
    private final Navigation.NavigationAdapter linksCallback;
    private final Navigation.Interceptor linksInterceptor;
    private final List<String> schemeWhiteList;

    private DiablobaseLinksSettings(Builder builder) {
        schema = builder.schema;
        host = builder.host;
        path = builder.path;
        debug = builder.debug;
        openLog = builder.openLog;
        linksCallback = builder.linksCallback;
        linksInterceptor = builder.linksInterceptor;
        schemeWhiteList = builder.schemeWhiteList;
    }

    public String getSchema() {
        return schema;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isOpenLog() {
        return openLog;
    }

    public Navigation.NavigationAdapter getLinksCallback() {
        return linksCallback;
    }

    public Navigation.Interceptor getLinksInterceptor() {
        return linksInterceptor;
    }

    public List<String> getSchemeWhiteList() {
        return schemeWhiteList;
    }

    public static final class Builder {
        private String schema;
        private String host;
        private String path;
        private boolean debug;
        private boolean openLog;
        private Navigation.NavigationAdapter linksCallback;
        private Navigation.Interceptor linksInterceptor;
        private List<String> schemeWhiteList = new ArrayList<>();

        public Builder setSchema(String schema) {
            this.schema = schema;
            return this;
        }

        public String getSchema() {
            return schema;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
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

        public Builder setLinksCallback(Navigation.NavigationAdapter linksCallback) {
            this.linksCallback = linksCallback;
            return this;
        }

        public Builder setLinksInterceptor(Navigation.Interceptor linksInterceptor) {
            this.linksInterceptor = linksInterceptor;
            return this;
        }

        /**
         * Scheme prefixes such as "weixin://"; a null list allows none.
         */
        public Builder setSchemeWhiteList(List<String> schemeWhiteList) {
            this.schemeWhiteList = schemeWhiteList == null ? new ArrayList<String>() : schemeWhiteList;
            return this;
        }

        public DiablobaseLinksSettings build() {
            return new DiablobaseLinksSettings(this);
        }
    }
}
