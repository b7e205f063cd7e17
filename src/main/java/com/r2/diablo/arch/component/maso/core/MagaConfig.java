package com.r2.diablo.arch.component.maso.core;

import android.content.Context;

import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;
import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;

import java.util.HashMap;

import network.stats.StatisticsConfig;

/**
 * Everything MagaManager.initMagaConfig and MagaService are set up with: the app context, the
 * InitConfig, the keys, the answer cache, security coder, DNS and statistics settings, and the
 * helper that reports monitor logs. Built with {@link Builder}.
 */
public class MagaConfig {

    /** Whether requests resolve gateway hosts through the configured IDnsQuery. */
    public static class DnsPolicy {
        private final boolean enableDns;
        private final int timeoutMillis;

        public DnsPolicy(boolean enableDns, int timeoutMillis) {
            this.enableDns = enableDns;
            this.timeoutMillis = timeoutMillis;
        }

        public boolean isEnableDns() {
            return enableDns;
        }

        public int getTimeoutMillis() {
            return timeoutMillis;
        }
    }

    /** Receives the monitor logs of the maso layer (MagaManager.log). */
    public interface MagaLogHelper {
        void statEv(String type, String code, HashMap<String, String> params);
    }

    private Context app;
    private InitConfig initConfig;
    private IApiCacheDao cacheDao;
    private ISecurityWSCoder securityWsCoder;
    private DnsPolicy dnsPolicy;
    private IDnsQuery dnsQuery;
    private MagaLogHelper magaLogHelper;
    private StatisticsConfig networkStatisticConfig;

    /** WSG key (alg 1). */
    public String mAppWsgKey;
    /** Signing key (alg 2), used when there is no WSG key. */
    public String mAppSignKey;
    /** Signing value, also the ADAT key. */
    public String mAppSignValue;

    private MagaConfig() {
    }

    public Context getApp() {
        return app;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public IApiCacheDao getCacheDao() {
        return cacheDao;
    }

    public ISecurityWSCoder getSecurityWsCoder() {
        return securityWsCoder;
    }

    public void setSecurityWsCoder(ISecurityWSCoder securityWsCoder) {
        this.securityWsCoder = securityWsCoder;
    }

    public DnsPolicy getDnsPolicy() {
        return dnsPolicy;
    }

    public IDnsQuery getDnsQuery() {
        return dnsQuery;
    }

    public void setIDnsQuery(IDnsQuery dnsQuery) {
        this.dnsQuery = dnsQuery;
    }

    public MagaLogHelper getMagaLogHelper() {
        return magaLogHelper;
    }

    public StatisticsConfig getNetworkStatisticConfig() {
        return networkStatisticConfig;
    }

    public static class Builder {
        private final MagaConfig config = new MagaConfig();

        public Builder(Context context, InitConfig initConfig) {
            config.app = context == null ? null : context.getApplicationContext();
            config.initConfig = initConfig == null ? new InitConfig() : initConfig;
        }

        public Builder setAppWsgKey(String key) {
            config.mAppWsgKey = key;
            return this;
        }

        public Builder setAppSignKey(String key) {
            config.mAppSignKey = key;
            return this;
        }

        public Builder setAppSignValue(String value) {
            config.mAppSignValue = value;
            return this;
        }

        public Builder setCacheDao(IApiCacheDao cacheDao) {
            config.cacheDao = cacheDao;
            return this;
        }

        public Builder setSecurityWsCoder(ISecurityWSCoder coder) {
            config.securityWsCoder = coder;
            return this;
        }

        public Builder setDnsPolicy(DnsPolicy policy) {
            config.dnsPolicy = policy;
            return this;
        }

        public Builder setDnsQuery(IDnsQuery dnsQuery) {
            config.dnsQuery = dnsQuery;
            return this;
        }

        public Builder setMagaLogHelper(MagaLogHelper helper) {
            config.magaLogHelper = helper;
            return this;
        }

        public Builder setNetworkStatisticConfig(StatisticsConfig statisticsConfig) {
            config.networkStatisticConfig = statisticsConfig;
            return this;
        }

        public MagaConfig build() {
            return config;
        }
    }
}
