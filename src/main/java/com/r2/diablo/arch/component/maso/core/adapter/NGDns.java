package com.r2.diablo.arch.component.maso.core.adapter;

import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.http.OkHttpClient;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolver of the gateway client: asks the app's IDnsQuery (HTTP DNS) first and falls back to the
 * system resolver when it has no answer or the policy turns it off. Every resolution is reported
 * through NGStat.
 */
public class NGDns implements OkHttpClient.Dns {

    private static final int TYPE_SYSTEM = 0;
    private static final int TYPE_QUERY = 1;

    private final ThreadLocal<IDnsQuery> dnsQuery;
    private final MagaConfig.DnsPolicy policy;

    public NGDns(ThreadLocal<IDnsQuery> dnsQuery, MagaConfig.DnsPolicy policy) {
        this.dnsQuery = dnsQuery;
        this.policy = policy;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        IDnsQuery query = dnsQuery == null ? null : dnsQuery.get();
        if (query != null && (policy == null || policy.isEnableDns())) {
            List<String> ips = null;
            try {
                ips = query.lookup(hostname);
            } catch (RuntimeException ignored) {
                // fall back to the system resolver
            }
            List<InetAddress> addresses = new ArrayList<>();
            if (ips != null) {
                for (String ip : ips) {
                    try {
                        if (ip != null && !ip.isEmpty()) {
                            addresses.add(InetAddress.getByName(ip));
                        }
                    } catch (UnknownHostException ignored) {
                        // skip what is not an address
                    }
                }
            }
            if (!addresses.isEmpty()) {
                NGStat.statMasoDns(0, hostname, addresses.get(0).getHostAddress(), 1, 1, TYPE_QUERY);
                return addresses;
            }
            NGStat.statMasoDns(1, hostname, "", 0, 0, TYPE_QUERY);
        }
        try {
            List<InetAddress> addresses = OkHttpClient.Dns.SYSTEM.lookup(hostname);
            NGStat.statMasoDns(0, hostname, addresses.isEmpty() ? "" : addresses.get(0).getHostAddress(), 1, 0, TYPE_SYSTEM);
            return addresses;
        } catch (UnknownHostException e) {
            NGStat.statMasoDns(2, hostname, "", 0, 0, TYPE_SYSTEM);
            throw e;
        }
    }
}
