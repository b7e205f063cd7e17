package cn.selberix.ieu.member.base;

import android.content.Context;
import android.os.Handler;

import cn.selberix.ieu.member.base.export.constants.EnvType;
import cn.selberix.ieu.member.base.tools.log.MLog;

/**
 * Settings the member SDK runs with, given once by the app at start.
 */
public class Env {

    private static final Env INSTANCE = new Env();

    public Context app;
    public EnvType envType = EnvType.PROD;
    public String utdid;
    public String deviceId;
    public String oaid;
    public String appName;
    public String appVersion;
    public String channel;
    public String bizId;
    public String gameId;
    public int appId;
    public String clientId;
    public boolean debug;
    public Handler mainHandler;

    public static Env getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EnvType envType, String utdid, String deviceId, String oaid,
                     String appName, String appVersion, String channel, String bizId, String gameId,
                     int appId, String clientId, boolean debug, Handler mainHandler) {
        this.app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.envType = envType == null ? EnvType.PROD : envType;
        this.utdid = utdid;
        this.deviceId = deviceId;
        this.oaid = oaid;
        this.appName = appName;
        this.appVersion = appVersion;
        this.channel = channel;
        this.bizId = bizId;
        this.gameId = gameId;
        this.appId = appId;
        this.clientId = clientId;
        this.debug = debug;
        this.mainHandler = mainHandler;
        MLog.sDebug = debug;
    }
}
