// Stand-in for the MTOP SDK's gateway instance: one per instance id, holding its settings and
// session. Requests built on it go to the local server (see MtopBuilder). The short method names
// are the ones the callers use.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.global.MtopConfig;

public class Mtop {
    public static final String DEFAULT_INSTANCE_ID = "INNER";
    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<>();

    private final String instanceId;
    private final MtopConfig config;
    private volatile String sid;
    private volatile String userId;

    private Mtop(String instanceId, MtopConfig config) {
        this.instanceId = instanceId;
        this.config = config;
    }

    public static Mtop instance(Context context) {
        return instance(DEFAULT_INSTANCE_ID, context, null, 0);
    }

    public static Mtop instance(String instanceId, Context context, String ttid, int flavor) {
        String id = instanceId == null || instanceId.isEmpty() ? DEFAULT_INSTANCE_ID : instanceId;
        Mtop mtop = INSTANCES.get(id);
        if (mtop == null) {
            synchronized (Mtop.class) {
                mtop = INSTANCES.get(id);
                if (mtop == null) {
                    MtopConfig config = new MtopConfig(id);
                    config.f = flavor;
                    mtop = new Mtop(id, config);
                    INSTANCES.put(id, mtop);
                }
            }
        }
        if (context != null && mtop.config.e == null) mtop.config.e = context.getApplicationContext();
        if (ttid != null && !ttid.isEmpty()) mtop.config.m = ttid;
        return mtop;
    }

    /** instance id */
    public String j() {
        return instanceId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** settings of this instance */
    public MtopConfig k() {
        return config;
    }

    /** switches the gateway environment */
    public Mtop M(EnvModeEnum envMode) {
        if (envMode != null) config.c = envMode;
        return this;
    }

    /** registers the session of the signed-in user */
    public Mtop B(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    /** drops the session (logout) */
    public Mtop x() {
        sid = null;
        userId = null;
        return this;
    }

    /** resets the session and settings of this instance */
    public void g() {
        x();
        config.c = EnvModeEnum.ONLINE;
    }

    /** sets the secure (signing) mode */
    public Mtop w(boolean enable) {
        config.secureMode = enable;
        return this;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }
}
