/*
 * Builds the common request parameter object from device, app and session data. Device and app
 * values are gathered once into a shared map under the class lock and copied into each new
 * JSONObject, while uid, oaid and network type are read again on every call. The oaid is looked up
 * only through getPublicParamsWithOaid; plain getPublicParams and the encrypted variant include it
 * only after such a lookup has stored a non-empty value.
 */
package app.publicparams;

import android.app.Application;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.security.DiablobaseSecurity;
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade;
import com.r2.diablo.sdk.jym.trade.api.SessionInfo;

import java.util.HashMap;

import app.device.DensityUtils;
import app.device.NetworkUtils2;
import log.Logger2;

public class PublicParams {

    /**
     * Published only after it is fully built; volatile so that a thread passing the unlocked null
     * check sees a complete map, not one still being filled.
     */
    private static volatile HashMap<String, Object> publicParamsCache;
    /**
     * null means the oaid lookup has not completed; afterwards it holds the result, or an empty
     * string when the adapter returned null, so a completed lookup is not repeated.
     */
    private static String oaId;

    /**
     * These key strings are the parameter names written to the output; several pairs below carry
     * the same value under two names.
     */
    private static final String KEY_OS_VERSION = "osver";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_MODEL = "mode";
    private static final String KEY_CPU = "cpu";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_MAC = "mac";
    private static final String KEY_PIXELS = "pixels";
    private static final String KEY_NET_TYPE = "nettype";
    private static final String KEY_PLAT = "plat";
    private static final String KEY_PLATFORM = "platform";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_UT = "ut";
    private static final String KEY_UTDID = "utdid";
    private static final String KEY_CHANNEL = "ch";
    private static final String KEY_VER = "ver";
    private static final String KEY_VC = "vc";
    private static final String KEY_VERNAME = "vername";
    private static final String KEY_VERCODE = "vercode";
    private static final String KEY_OAID = "oaid";
    private static final String KEY_UMID_TOKEN = "umid_token";
    private static final String KEY_TERMINAL = "terminal";
    private static final String KEY_NT = "nt";
    private static final String KEY_PKG = "pkg";
    private static final String KEY_USERAGENT = "useragent";
    private static final String KEY_UID = "uid";

    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_CHANNEL_ID = "channelId";

    public static JSONObject getPublicParams() {
        JSONObject data = new JSONObject();
        fillPublicParams(data);
        return data;
    }

    /**
     * Synchronized on the class, the same lock fillPublicParams uses while building the cache, so
     * concurrent callers wait on a single blocking oaid lookup whose duration in uptime
     * milliseconds is logged.
     */
    public static synchronized JSONObject getPublicParamsWithOaid() {
        if (oaId == null) {
            Logger2.debug("syn oaid start ");
            long currentTimeMillis = SystemClock.uptimeMillis();
            String oaIdSyn = SolleToFacade.Companion.getPublicParamsAdapter().getOAIdSyn();
            oaId = oaIdSyn == null ? "" : oaIdSyn;
            Logger2.debug("syn oaid end time = " + (SystemClock.uptimeMillis() - currentTimeMillis));
        }
        return getPublicParams();
    }

    /**
     * Does not trigger the oaid lookup; the JSON text of getPublicParams is passed with the first
     * argument "PublicParameter" to the security SDK's staticSafeEncrypt, and its result is
     * returned as is.
     */
    public static String getEncryptedPublicParams() {
        String params = PublicParams.getPublicParams().toString();
        return DiablobaseSecurity.getInstance().staticSafeEncrypt("PublicParameter", params);
    }

    /**
     * True once the oaid lookup has finished, even when it produced an empty string.
     */
    public static boolean hasOaid() {
        return oaId != null;
    }

    /**
     * Exceptions are logged and swallowed, so data may come back partly filled; if one is thrown
     * before the cache is published, the field stays null and the next call rebuilds it from
     * scratch.
     */
    private static void fillPublicParams(JSONObject data) {
        try {

            Application application = DiablobaseApp.getInstance().getApplication();

            if (publicParamsCache == null) {
                synchronized (PublicParams.class) {
                    if (publicParamsCache == null) {
                        // Filled in a local map and published only when complete.
                        HashMap<String, Object> publicParamsCache = new HashMap<>();
                        publicParamsCache.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
                        publicParamsCache.put(KEY_BRAND, Build.BRAND);
                        publicParamsCache.put(KEY_MODEL, Build.MODEL);
                        publicParamsCache.put(KEY_CPU, DensityUtils.getCpuInfo());
                        publicParamsCache.put(KEY_IMSI, DensityUtils.getImsi(application));
                        publicParamsCache.put(KEY_IMEI, DensityUtils.getImei(application));
                        publicParamsCache.put(KEY_MAC, DensityUtils.getMacAddress(application));
                        // Width and height are joined by an x, e.g. 1080x2340.
                        publicParamsCache.put(KEY_PIXELS, DensityUtils.getScreenWidth() + "x" + DensityUtils.getScreenHeight());

                        // plat and platform carry the same app name; likewise ut/utdid,
                        // ver/vername and vc/vercode below repeat one value under two keys.
                        publicParamsCache.put(KEY_PLAT, DiablobaseApp.getInstance().getOptions().getAppName());
                        publicParamsCache.put(KEY_PLATFORM, DiablobaseApp.getInstance().getOptions().getAppName());

                        publicParamsCache.put(KEY_UUID, DiablobaseApp.getInstance().getOptions().getUuid());
                        publicParamsCache.put(KEY_UT, DiablobaseApp.getInstance().getOptions().getUtdid());
                        publicParamsCache.put(KEY_UTDID, DiablobaseApp.getInstance().getOptions().getUtdid());

                        publicParamsCache.put(KEY_CHANNEL, DiablobaseApp.getInstance().getOptions().getChannelId());
                        publicParamsCache.put(KEY_VER, DiablobaseApp.getInstance().getOptions().getAppVersion());
                        publicParamsCache.put(KEY_VERNAME, DiablobaseApp.getInstance().getOptions().getAppVersion());
                        publicParamsCache.put(KEY_VC, DiablobaseApp.getInstance().getOptions().getAppVersionCode());
                        publicParamsCache.put(KEY_VERCODE, DiablobaseApp.getInstance().getOptions().getAppVersionCode());
                        publicParamsCache.put("android_id", DensityUtils.getAndroidId());
                        publicParamsCache.put(KEY_UMID_TOKEN, DiablobaseSecurity.getInstance().getUmidToken());
                        publicParamsCache.put(KEY_TERMINAL, "android");
                        Logger2.debug("syn getUserAgent ua ");
                        long currentTimeMillis = SystemClock.uptimeMillis();
                        // The user agent is fetched synchronously while the class lock is held, so
                        // other first-time callers block until it returns; the time it takes is
                        // logged.
                        publicParamsCache.put(KEY_USERAGENT, SolleToFacade.Companion.getPublicParamsAdapter().getUserAgent());
                        Logger2.debug("syn getUserAgent end time = " + (SystemClock.uptimeMillis() - currentTimeMillis));
                        publicParamsCache.put(KEY_PKG, DiablobaseApp.getInstance().getOptions().getApplicationId());

                        publicParamsCache.put("app_key", DiablobaseApp.getInstance().getOptions().getAppKey());
                        publicParamsCache.put("app_name", DiablobaseApp.getInstance().getOptions().getAppName());
                        // Assigning the finished local map only at this point keeps readers
                        // outside the lock from seeing a partial map.
                        PublicParams.publicParamsCache = publicParamsCache;
                    }
                }
            }

            // Copies the cached entries, so the per-call values put below never touch the shared
            // map.
            data.putAll(publicParamsCache);

            // uid is added only while the login adapter returns a session; otherwise the key is
            // absent.
            SessionInfo sessionInfo = SolleToFacade.Companion.getLoginAdapter().getSessionInfo();
            if (null != sessionInfo) {
                data.put(KEY_UID, sessionInfo.getUserId());
            }

            // Skips both the null that means not yet fetched and the empty string stored when the
            // lookup found nothing.
            if (!TextUtils.isEmpty(oaId)) {
                data.put(KEY_OAID, oaId);
            }

            // Network type is read on each call and written under both nettype and nt.
            String netType = NetworkUtils2.getNetworkTypeName(application);
            data.put(KEY_NET_TYPE, netType);
            data.put(KEY_NT, netType);

        } catch (Exception exception) {
            Logger2.error(exception);
        }
    }

}
