/*
 * Reads a pull-up link from a provider at most once, guarded by a flag kept in SDK key-value
 * storage, and turns it into a link plus a parameter map. getPullUpResult caches the outcome in
 * one static PullUpResult, using a volatile flag and a lock so that only the first caller does the
 * work. parseUrlParams accepts three input shapes. A bare "&passParams=" string or a bare "&_p="
 * string fills the map and returns null. A full URL fills the map from its query and is returned
 * unchanged. Flag bits are mapped to fixed key/value pairs through flagParams, while passParams
 * carries free-form "k=v|k=v" pairs.
 */
package cn.brivovia.library.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.prefs2.SdkEnvironment;
import pullup.PullupProviderFactory;

/**
 * apk拉起配置管理类，用于获取apk拉起的超链接，以及相关参数补齐。
 *
 */
public class ApkPullUpHelper {

    public static final String KEY_APK_PULL_UP_URL = "key_apk_pull_up_url";

    /**
     * Storage key that marks the pull-up link as already consumed; once it holds true,
     * resolvePullUpUrl returns null without asking the provider.
     */
    private static final String KEY_LAUNCH_APK_PULLED_UP = "key_launch_apk_pulled_up";

    //缓存
    private static PullUpResult cache = new PullUpResult();

    //获取标志位参数的缓存锁
    private static final Object lock = new Object();

    //缓存是否已经经过赋值了
    private static volatile boolean initialized = false;

    /**
     * Table of bit-to-parameter mappings that parseFlagParams walks in order. For example, "_p" of
     * 3 sets both bits and yields isNonPd=1 and isUgAd=0, while 2 yields only isUgAd=0.
     */
    public static ArrayList<FlagParam> flagParams = new ArrayList<FlagParam>();

    static {
        //初始化参数与标志位映射关系
        flagParams.add(new FlagParam(0x01, "isNonPd", "1"));
        flagParams.add(new FlagParam(0x02, "isUgAd", "0"));
    }

    /**
     * Whatever the provider returns is passed on as is, including null or empty; resolvePullUpUrl
     * checks for that with isEmpty.
     */
    public static String getApkPullUpUrl(Context context) {
        return PullupProviderFactory.getProvider(context).getPullup(context);
    }

    private static String resolvePullUpUrl(Context context, HashMap<String, String> params) {
        String launchUrl = null;
        // The consumed flag is written before the provider is asked, so an empty or failing fetch
        // is not retried on a later resolution.
        if (!SdkEnvironment.getInstance().getKeyValueStorage().get(KEY_LAUNCH_APK_PULLED_UP, false)) {
            SdkEnvironment.getInstance().getKeyValueStorage().put(KEY_LAUNCH_APK_PULLED_UP, true);
            launchUrl = getApkPullUpUrl(context);
            if (!TextUtils.isEmpty(launchUrl)) {
                // For a parameter-only string parseUrlParams returns null, so launchUrl becomes
                // null here while the params map is still filled.
                launchUrl = parseUrlParams(launchUrl, params);
            }
        }
        return launchUrl;
    }

    /**
     * 获取pullUrl的调起参数handle
     */
    public static PullUpResult getPullUpResult(Context context) {
        // Double-checked locking: because initialized is volatile, a thread that reads true also
        // sees the cache fields written before it was set.
        if (initialized) {
            return cache;
        } else {
            synchronized (lock) {
                if (initialized) {
                    return cache;
                }
                // params is filled in place on the shared cache object, so every caller receives
                // the same map and URL.
                cache.pullUpUrl = resolvePullUpUrl(context, cache.params);
                initialized = true;
                return cache;
            }
        }
    }

    /**
     * 简单说明格式
     * <p>
     * 支撑1：主url,data字符串
     * <p>
     * 支撑2：data参数的支撑，主要是使用passParams参数支撑
     * <p>
     * 当支撑1 和 2 都支撑的情况下，需要用&_p=1510&passParams=来做区分
     * <p>
     * 所有参数，可以自定义的，需要采用 "key1=value1|key2=value2的格式"
     *
     * @param passParams 形如：key1=value1|key2=value2|key3=value3
     */
    private static void parsePassParams(String passParams, HashMap<String, String> paramsMap) {
        if (TextUtils.isEmpty(passParams)) {
            return;
        }
        // The pipe is escaped because split takes a regex. Trailing empty pieces are dropped by
        // split, and empty pieces in the middle are skipped below.
        String[] s1 = passParams.split("\\|");
        if (s1 == null || s1.length <= 0) {
            return;
        }
        for (int i = 0; i < s1.length; i++) {
            String pStr = s1[i];
            if (!TextUtils.isEmpty(pStr)) {
                String[] paramMap = pStr.split("=");
                // Only pieces that split into exactly two parts are kept. "a=b=c" and "a=" are
                // dropped, "=b" gives an empty key, and a repeated key keeps its last value.
                if (paramMap != null && paramMap.length == 2) {
                    paramsMap.put(paramMap[0], paramMap[1]);
                }
            }
        }
    }

    /**
     * 解析传入的参数，对当前配置处理参数的情况
     *
     * @param inUrl 拉起链接
     * @param map   key value的存放结构
     * @return 完整链接时返回原链接，只有参数串时返回null
     */
    public static String parseUrlParams(String inUrl, HashMap<String, String> map) {

        //第一种支撑：直接给data primary串
        //第二种支撑：推荐一种
        String outUrl = null;
        if (inUrl.startsWith("&passParams=")) {//只有data支撑，2支撑

            // replace removes every occurrence of the marker, not only the leading one.
            // "&passParams=a=1|b=2" gives {a=1, b=2} and a null return.
            String passParams = inUrl.replace("&passParams=", "");
            parsePassParams(passParams, map);

        } else if (inUrl.startsWith("&_p=")) {//flags支持，1支持，可附带passParams

            // For "&_p=3&passParams=k=v", the marker is stripped, the split below leaves
            // flagString "3" and passParams "k=v", and the method returns null.
            String flagString = inUrl.replace("&_p=", "");
            String passParams = null;
            int passIndex = flagString.indexOf("&passParams=");
            if (passIndex >= 0) {
                passParams = flagString.substring(passIndex + "&passParams=".length());
                flagString = flagString.substring(0, passIndex);
            }
            //直接对flag进行解析
            parseFlagParams(flagString, map);
            // Flags are applied before passParams, so a passParams entry with the same key as a
            // flag parameter overwrites it.
            parsePassParams(passParams, map);
        } else { //flags,data都支撑

            // A full link carries both parts as query parameters "_p" and "passParams", which Uri
            // decodes; the input is returned unchanged as the link.
            Uri uri = Uri.parse(inUrl);
            String flags = uri.getQueryParameter("_p");
            parseFlagParams(flags, map);
            String passParams = uri.getQueryParameter("passParams");
            parsePassParams(passParams, map);
            outUrl = inUrl;
        }
        return outUrl;
    }

    private static void parseFlagParams(String flagsString, HashMap<String, String> paramsMap) {
        if (TextUtils.isEmpty(flagsString)) {
            return;
        }
        long flagBit = 0;
        try {
            // Text that is not a number is logged and treated as 0, and 0 adds no parameters.
            flagBit = Long.parseLong(flagsString);
        } catch (Exception e) {
            flagBit = 0;
            e.printStackTrace();
        }
        if (flagBit == 0) {
            return;
        }
        //根据flagbit进行参数解析
        for (FlagParam flagParam : flagParams) {
            // A parameter is added when its bit is set anywhere in the parsed value. Other bits,
            // such as 4, match no entry and are ignored.
            if ((flagParam.flagBit & flagBit) != 0) {
                paramsMap.put(flagParam.paramKey, flagParam.paramValue);
            }
        }
    }

    /**
     * One row of the flag table: a bit mask and the key/value pair it adds to the params map.
     */
    public static class FlagParam {
        //标志位
        public long flagBit;
        //对应参数key
        public String paramKey;
        //对应参数value
        public String paramValue;

        public FlagParam(long fb, String pk, String pv) {
            flagBit = fb;
            paramKey = pk;
            paramValue = pv;
        }
    }

    /**
     * Shared cached outcome. pullUpUrl is null when the link was parameter-only or already
     * consumed, while params may still hold entries.
     */
    public static class PullUpResult {

        public String pullUpUrl;

        public HashMap<String, String> params = new HashMap<String, String>();

    }

}
