package app.fenteza;

import android.app.Application;
import android.content.Context;

import com.taobao.telvotec.TelvoTec;
import com.taobao.telvotec.TelvoTecConfig;

import java.util.HashMap;

@Deprecated
public class TelvoTecInitializer {
    /**
     * The env value is converted with TelvoTecOptions.toTelvoTecEnv first. A custom config is applied
     * only when a prefix is non-null or the interval is positive. setup() runs last, after env,
     * locale and config are in place. Any Throwable propagates.
     */
    public static void setupTelvoTec(Context context, String appKey, String appSecret, int env,
                                   boolean enableLog, String configPrefixRelease, String zipPrefixRelease,
                                   String locale, double configUpdateInterval) throws Throwable {
        int finalEnv = TelvoTecOptions.toTelvoTecEnv(env);
        TelvoTec.setEnv(finalEnv);
        TelvoTec.setLocale(locale);
        if (configPrefixRelease != null || zipPrefixRelease != null || configUpdateInterval > 0) {
            TelvoTecConfig telvoTecConfig = new TelvoTecConfig();
            telvoTecConfig.configPrefixRelease = configPrefixRelease;
            telvoTecConfig.zipPrefixRelease = zipPrefixRelease;
            telvoTecConfig.configUpdateInterval = configUpdateInterval;
            TelvoTec.setConfig(telvoTecConfig);
        }
        TelvoTec.setup(context, appKey, appSecret);
    }

    public static void resetTelvoTec() throws
            Throwable {

        // Calls setup() with all arguments null; any Throwable propagates.
        TelvoTec.setup(null, null, null);
    }

    public static void onStartup() {

    }


    public static void onShutdown() {

    }

    public void init(Application application, HashMap<String, Object> hashmap) {

    }
}
