package com.r2.diablo.base.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.Retrofit;
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.mtop.calladapter.livedata.LiveDataCallAdapterFactory;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseOptions;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

import log.Logger2;

/**
 * The data component: the app's MTOP instance, in the environment of the options (0 online, 1
 * pre-release, 2 test), MTOP service interfaces made on it, and host lookups.
 */
public class DiablobaseData {

    private final Context context;
    private final DiablobaseOptions options;
    private volatile Mtop mtop;
    private volatile Retrofit retrofit;
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();
    private final Map<String, Mtop> namedMtops = new ConcurrentHashMap<>();
    private final Map<String, Retrofit> namedRetrofits = new ConcurrentHashMap<>();

    DiablobaseData(Context context, DiablobaseOptions options) {
        this.context = context;
        this.options = options;
    }

    @NonNull
    public static DiablobaseData getInstance() {
        DiablobaseData data = DiablobaseApp.getInstance().get(DiablobaseData.class);
        Objects.requireNonNull(data, "DiablobaseData component is not present.");
        return data;
    }

    public Mtop getMtop() {
        if (mtop == null) {
            synchronized (this) {
                if (mtop == null) {
                    Mtop instance = Mtop.instance(Mtop.DEFAULT_INSTANCE_ID, context, null, 0);
                    instance.M(envMode(options.getMTopEnv()));
                    mtop = instance;
                }
            }
        }
        return mtop;
    }

    /**
     * The instance registered under instanceId (a business of its own, e.g. "SolleTo"), in the
     * same environment as the default one.
     */
    public Mtop getMtop(String instanceId) {
        synchronized (namedMtops) {
            Mtop instance = namedMtops.get(instanceId);
            if (instance == null) {
                instance = Mtop.instance(instanceId, context, null, 0);
                instance.M(envMode(options.getMTopEnv()));
                namedMtops.put(instanceId, instance);
            }
            return instance;
        }
    }

    /**
     * The SDK's inner instance, which is the one getMtop configures.
     */
    public Mtop getInnerMtop() {
        return getMtop();
    }

    private static EnvModeEnum envMode(int env) {
        switch (env) {
            case 1:
                return EnvModeEnum.PREPARE;
            case 2:
                return EnvModeEnum.TEST;
            default:
                return EnvModeEnum.ONLINE;
        }
    }

    /**
     * The service interface, its methods sent as MTOP requests; one instance per interface.
     */
    @SuppressWarnings("unchecked")
    public <T> T createMTopInterface(Class<T> service) {
        Object created = services.get(service);
        if (created == null) {
            created = retrofit().create(service);
            services.put(service, created);
        }
        return (T) created;
    }

    /**
     * A service interface whose methods are sent through the instance registered under instanceId.
     */
    public <T> T createMTopInterface(String instanceId, Class<T> service) {
        Retrofit named;
        synchronized (namedRetrofits) {
            named = namedRetrofits.get(instanceId);
            if (named == null) {
                named = new Retrofit.Builder()
                        .mtop(getMtop(instanceId))
                        .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                        .build();
                namedRetrofits.put(instanceId, named);
            }
        }
        return named.create(service);
    }

    private Retrofit retrofit() {
        if (retrofit == null) {
            synchronized (this) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .mtop(getMtop())
                            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    /**
     * The first address of the host, or "" when it cannot be resolved. Blocks for the lookup.
     */
    public String resolveSingleIp(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException | SecurityException e) {
            Logger2.warn(e);
            return "";
        }
    }
}
