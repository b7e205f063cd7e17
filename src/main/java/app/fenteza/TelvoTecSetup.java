package app.fenteza;

import com.taobao.telvotec.TelvoTec;
import com.taobao.telvotec.TelvoTecConfig;

@Deprecated
public class TelvoTecSetup {
    /**
     * Follows the same order as TelvoTecInitializer.setupTelvoTec, but reads every value from options,
     * which must not be null. setup() stays last so env, locale and config apply first.
     */
    public static void applyOptions(TelvoTecOptions options) throws Throwable {
        int finalEnv = TelvoTecOptions.toTelvoTecEnv(options.env);
        TelvoTec.setEnv(finalEnv);
        TelvoTec.setLocale(options.locale);
        if (options.configPrefixRelease != null || options.zipPrefixRelease != null || options.configUpdateInterval > 0) {
            TelvoTecConfig telvoTecConfig = new TelvoTecConfig();
            telvoTecConfig.configPrefixRelease = options.configPrefixRelease;
            telvoTecConfig.zipPrefixRelease = options.zipPrefixRelease;
            telvoTecConfig.configUpdateInterval = options.configUpdateInterval;
            TelvoTec.setConfig(telvoTecConfig);
        }
        TelvoTec.setup(options.context, options.appKey, options.appSecret);
    }

    public static void resetTelvoTec() throws
            Throwable {

        TelvoTec.setup(null, null, null);
    }

    public static void onShutdown() {

    }
}
