/*
 * Keeps one process-wide list of gateway hosts and hands them out round-robin through nextHost,
 * which advances currentIndex and wraps at hostCount. updateHosts replaces the list only when
 * MagaManager already has a MagaConfig, assigns the same list object to MagaManager.fastHostList,
 * passes it to the DNS pre-resolve hosts and moves the service base URL to the next host. setHosts
 * and setHostsFromCsv replace the list and point the cursor at the first entry without touching
 * the base URL. When no host has been picked yet, nextHost falls back to the domains from
 * MagaManager's InitConfig.
 */
package gateway.host;

import com.r2.diablo.arch.component.maso.core.InitConfig;
import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.service.MasoXNGService;
import com.r2.diablo.arch.component.maso.core.http.HttpUrl;

import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器IP地址池
 */

public class GatewayHostPool {

    /**
     * Initialization-on-demand holder: INSTANCE is created when this class is first loaded, which
     * the JVM does lazily and thread-safely on the first getInstance call.
     */
    public static class GatewayHostPoolHolder {
        private static final GatewayHostPool INSTANCE = new GatewayHostPool();

        private GatewayHostPoolHolder() {

        }

        public static GatewayHostPool getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Last host handed out or set; keeps its old value if the entry read from the list is null.
     */
    private String currentHost;

    /**
     * updateHosts assigns this same object to MagaManager.fastHostList, so clear and add calls
     * made here afterwards change the list that field refers to.
     */
    private ArrayList<String> hosts = new ArrayList<>();

    /**
     * Every setter keeps this equal to hosts.size(); nextHost resets currentIndex to 0 when it
     * reaches this value.
     */
    public int hostCount = 0;

    /**
     * Position of the entry the next nextHost call will return.
     */
    private int currentIndex = 0;

    private boolean enabled = true;

    private GatewayHostPool() {

    }

    public static GatewayHostPool getInstance() {
        return GatewayHostPoolHolder.getInstance();
    }

    /**
     * 更新host列表
     */
    public synchronized boolean updateHosts(int index, List<String> hosts) {
        // Returns false and changes nothing for a null or empty list, or when MagaManager has no
        // MagaConfig yet.
        if (hosts != null && hosts.size() > 0 ) {
            MagaManager magaManager = MagaManager.INSTANCE;
            if (magaManager.getMagaConfig() != null) {
                this.hosts.clear();
                this.hosts.addAll(hosts);
                this.hostCount = this.hosts.size();
                // index becomes the starting cursor for the nextHost call below: with hosts [a, b,
                // c] and index 1, the base URL uses b and the cursor is left at 2.
                this.currentIndex = index;
                magaManager.fastHostList = this.hosts;
                MagaConfig config = magaManager.getMagaConfig();
                //维护下 magaConfig 当前host
                if (config.getDnsQuery() != null) {
                    config.getDnsQuery().setPreResolveHosts(this.hosts);
                }
                // 并且更新base url
                String protocol = config.getInitConfig().protocolEnum.getProtocol();
                // The configured protocol prefix plus the host picked by nextHost; if
                // HttpUrl.parse returns null, the base URL stays as it was.
                HttpUrl baseUrl = HttpUrl.parse(protocol + nextHost());
                if (baseUrl != null) {
                    MasoXNGService.INSTANCE.retrofit.changeBaseUrl(baseUrl);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the host at currentIndex and advances the cursor, wrapping to 0 at hostCount: with
     * hosts [a, b] and index 1 it returns b and resets the index to 0.
     */
    public synchronized String nextHost() {
        if (hosts != null && !hosts.isEmpty()) {
            String tmp = hosts.get(currentIndex);
            if (tmp != null)
                currentHost = tmp;
            currentIndex++;
        }
        if (currentIndex >= hostCount) {
            currentIndex = 0;
        }
        // 初始化host
        if (StringUtils.isEmpty(currentHost)) {
            InitConfig initConfig = MagaManager.INSTANCE.getInitConfig();
            if (initConfig != null) {
                setHosts(initConfig.getMagaDomain());
            }
        }
        return currentHost;
    }

    /**
     * An empty string is ignored. Entries are not trimmed, so "a, b" yields "a" and " b"; a string
     * without commas becomes the only host.
     */
    public synchronized void setHostsFromCsv(String hosts) {
        if (StringUtils.isEmpty(hosts)) {
            return;
        }
        String[] hostArray = hosts.split(",");
        if (hostArray.length > 1) {
            synchronized (this.hosts) {
                this.hosts.clear();
                this.hostCount = 0;
                for (String host : hostArray) {
                    this.hosts.add(host);
                    hostCount++;
                }
                this.currentHost = this.hosts.get(0);
                this.currentIndex = 0;
            }
        } else {
            synchronized (this.hosts) {
                this.hosts.clear();
                this.hosts.add(hosts);
                this.hostCount = 1;
                this.currentIndex = 0;
                this.currentHost = hosts;
            }

        }
    }

    public synchronized void setHosts( List<String> hosts) {
        if (hosts.size() <= 0) {
            return;
        }
        if (hosts.size() > 1) {
            this.currentHost = hosts.get(0);
            currentIndex = 0;
            synchronized (this.hosts) {
                this.hosts.clear();
                this.hosts.addAll(hosts);
                this.hostCount = hosts.size();
            }
        } else {
            this.currentHost = hosts.get(0);
            currentIndex = 0;
            synchronized (this.hosts) {
                this.hosts.clear();
                this.hosts.addAll(hosts);
                this.hostCount = hosts.size();
            }

        }
    }

    public boolean isEnabled() {
        return enabled;
    }
    //调用方设置用户信息
    public void setUser(long uid, String ast) {
        MagaManager magaManager = MagaManager.INSTANCE;
        magaManager.updateUid(uid);
        // null is stored as an empty string, so this path never leaves MagaManager.ast null.
        magaManager.ast = (ast == null ? "" : ast);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
