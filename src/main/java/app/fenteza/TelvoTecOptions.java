package app.fenteza;

import android.content.Context;

/**
 * Settings handed to TelvoTecSetup.applyOptions, one field for each argument of
 * TelvoTecInitializer.setupTelvoTec.
 */
@Deprecated
public class TelvoTecOptions {
    public static final int ENV_RELEASE = 0;
    public static final int ENV_PRE = 1;
    public static final int ENV_DAILY = 2;

    public Context context;
    public String appKey;
    public String appSecret;
    public int env = ENV_RELEASE;
    public boolean enableLog;
    public String configPrefixRelease;
    public String zipPrefixRelease;
    public String locale;
    public double configUpdateInterval;

    /**
     * The cache's env for the app's env: release, pre and daily keep their value; anything else is
     * taken as release.
     */
    public static int toTelvoTecEnv(int env) {
        switch (env) {
            case ENV_PRE:
            case ENV_DAILY:
                return env;
            default:
                return ENV_RELEASE;
        }
    }
}
