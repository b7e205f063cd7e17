// Stand-in for ANet's default strategy service. Its strategies come from the AMDC server, which is
// not part of this build: no host has a strategy, so every query answers "none" and callers fall
// back to plain DNS.
package anet.channel.strategy;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import app.strategy.ConnEvent;
import app.strategy.IpInfo;
import app.strategy.QueryOptions;
import app.strategy.StrategyService;

public class DefaultStrategyService implements StrategyService {

    /** The current strategy table. */
    public static class Holder {
        public final a_2 table = new a_2();
    }

    public final Holder holder = new Holder();

    @Override
    public void initialize(Context context) {
    }

    @Override
    public List<IpInfo> queryIps(String host, boolean http2, int count) {
        return Collections.emptyList();
    }

    @Override
    public void recordResult(String host, IpInfo info, ConnEvent connEvent) {
    }

    @Override
    public List<IpInfo> getConnInfos(String host) {
        return Collections.emptyList();
    }

    @Override
    public List<IpInfo> getConnInfoList(String host) {
        return Collections.emptyList();
    }

    @Override
    public List<IpInfo> queryByOptions(String host, QueryOptions query) {
        return Collections.emptyList();
    }

    @Override
    public void replaceStrategy(a_2 strategyMap) {
    }

    @Override
    public void saveData() {
    }

    @Override
    public void applyStrategy(a_2 queryOptions) {
    }

    @Override
    public void switchEnv() {
    }

    @Override
    public void invalidateHost(String host) {
    }

    @Override
    public String getIpByNetwork(String host, String network) {
        return null;
    }

    @Override
    public boolean isBlocked(String host, String network) {
        return false;
    }

    @Override
    public String getHostIp(String host) {
        return null;
    }

    @Override
    public String getBackupIp(String host) {
        return null;
    }

    @Override
    public String getHostValue(String host) {
        return null;
    }

    @Override
    public String getLegacyIp(String host) {
        return null;
    }

    @Override
    public String getClientIp() {
        return null;
    }
}
