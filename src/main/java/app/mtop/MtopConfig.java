/*
 * Singleton that reads settings from the shared Mtop instance. Each getter calls
 * Mtop.instance(null).k() and returns one field of the result, so values reflect that instance at
 * call time; nothing is stored here.
 */
package app.mtop;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

@Deprecated
public class MtopConfig {

    private static final String SDK_CONFIG_CLASS_NAME = "mtopsdk.SDKConfig";

    /**
     * Created when the class loads; the private constructor keeps it the only instance, and
     * getInstance returns it on every call.
     */
    private static final MtopConfig INSTANCE = new MtopConfig();

    private MtopConfig() {
    }

    public static MtopConfig getInstance() {
        return INSTANCE;
    }

    @Deprecated
    public String getUtdid() {
        return Mtop.instance(null).k().n;
    }

    @Deprecated
    public String getTtid() {
        return Mtop.instance(null).k().m;
    }

    @Deprecated
    public String getAppKey() {
        return Mtop.instance(null).k().j;
    }

    @Deprecated
    public String getDeviceId() {
        return Mtop.instance(null).k().h;
    }

    @Deprecated
    public EnvModeEnum getEnvMode() {
        // Unlike most getters, which return strings, this one returns an EnvModeEnum; getContext
        // returns a Context, and getFlavor and getVersionCode return ints.
        return Mtop.instance(null).k().c;
    }

    @Deprecated
    public String getSecurityToken() {
        return Mtop.instance(null).k().p;
    }

    @Deprecated
    public Context getContext() {
        return Mtop.instance(null).k().e;
    }

    @Deprecated
    public int getFlavor() {
        return Mtop.instance(null).k().f;
    }

    @Deprecated
    public String getAppSecret() {
        return Mtop.instance(null).k().o;
    }

    @Deprecated
    public int getVersionCode() {
        return Mtop.instance(null).k().g;
    }
}
