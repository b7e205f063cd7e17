/*
 * Sets up the gateway service. It builds an NGRetrofit bound to the next gateway host, with a call
 * factory that can use custom DNS, and exposes it together with a main-thread Handler. On
 * deployment-parameter changes it re-initializes the gateway and re-probes host speeds on a
 * background pool. It also hands host lists to the configured DNS query for pre-resolving.
 */
package com.r2.diablo.arch.component.maso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import gateway.host.GatewayHostPool;
import gateway.host.GatewaySpeedSelector;

import com.r2.diablo.arch.component.maso.core.MagaConfig;
import com.r2.diablo.arch.component.maso.core.adapter.NGDns;
import com.r2.diablo.arch.component.maso.core.adapter.NGRetrofit;
import com.r2.diablo.arch.component.maso.core.base.MagaManager;
import com.r2.diablo.arch.component.maso.core.base.service.IMagaService;
import com.r2.diablo.arch.component.maso.core.http.Call;
import com.r2.diablo.arch.component.maso.core.http.OkHttpClient;
import com.r2.diablo.arch.component.maso.core.util.MagaSDKThreadPoolExecutorFactory;
import com.r2.diablo.arch.component.networkbase.core.IDnsQuery;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

public class MagaService implements IMagaService {

    private Context context;
    private NGRetrofit retrofit;
    private Handler mainThreadHandler;
    private MagaConfig magaConfig;

    /**
     * This constructor also installs an AdatSecurityWSCoder backed by NetworkSecurity on the
     * config, and it uses the first callback executor from the SDK pool. The second constructor
     * leaves the config's coder untouched and uses the caller's executor.
     */
    public MagaService(Context context, MagaConfig config) {
        this.context = context;
        this.magaConfig = config;
        NetworkSecurity networkSecurity = new NetworkSecurity(context);
        magaConfig.setSecurityWsCoder(new AdatSecurityWSCoder(context, networkSecurity));
        // The base URL is computed once here, from the protocol prefix plus whatever host the pool
        // returns next.
        retrofit = new NGRetrofit.NGBuilder()
                .baseUrl(magaConfig.getInitConfig().protocolEnum.getProtocol() + GatewayHostPool.getInstance().nextHost())
                .callbackExecutor(MagaSDKThreadPoolExecutorFactory.getCallbackExecutorServices()[0])
                .callFactory(createCallFactory())
                .build();
        retrofit.addCacheDao(config.getCacheDao());
        // Bound to the main looper, so work posted through getServiceHandler runs on the main
        // thread.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public MagaService(Context context, MagaConfig config, Executor callbackExecutor) {
        this.context = context;
        this.magaConfig = config;
        retrofit = new NGRetrofit.NGBuilder()
                .baseUrl(magaConfig.getInitConfig().protocolEnum.getProtocol() + GatewayHostPool.getInstance().nextHost())
                .callbackExecutor(callbackExecutor)
                .callFactory(createCallFactory())
                .build();
        retrofit.addCacheDao(config.getCacheDao());
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public Call.Factory createCallFactory() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (magaConfig.getDnsPolicy() != null && magaConfig.getDnsPolicy().isEnableDns()) {
            NGDns dns = new NGDns(new ThreadLocal<IDnsQuery>(){
                @Override
                public IDnsQuery initialValue() {
                    return magaConfig.getDnsQuery();
                };
            }, magaConfig.getDnsPolicy());
            builder.dns(dns);

        }
        return builder.build();
    }

    @Override
    public Handler getServiceHandler() {
        return mainThreadHandler;
    }

    @Override
    public NGRetrofit getServiceRetrofit() {
        return retrofit;
    }

    @Override
    public String getVid(String host) {
        return MagaManager.INSTANCE.gatewayVidMap.get(host);
    }

    @Override
    public void onDmPramatersChanged(HashMap<String, String> deploy) {
        // The changed flag is read on the calling thread before the task is queued, so the
        // background run uses the state as it was at notification time. The deploy map itself is
        // not read.
        final boolean configChanged = MagaManager.INSTANCE.isMagaConfigChanged();
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Order matters: the gateway is re-initialized first, then cached speeds are
                // loaded, and only then are new speed probes started.
                MagaManager.INSTANCE.initGateway(configChanged);
                GatewaySpeedSelector.getInstance().loadCache();
                GatewaySpeedSelector.getInstance().probeSpeeds();
            }
        });
    }

    @Override
    public void onDnsQuery(final List<String> hosts) {
        // Does nothing when no DNS query is configured. Otherwise the hosts list is handed to the
        // pool thread by reference.
        if (magaConfig.getDnsQuery() != null) {
            MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    magaConfig.getDnsQuery().setPreResolveHosts(hosts);
                }
            });
        }
    }
}
