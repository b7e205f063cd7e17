/*
 * Resolves the app's channel id once per process and caches it in a static field. The lookup order
 * is: the key-value store, then an encrypted token read from the installed package, then an
 * adapter the app may register, then the default. Only an id found in the package or through the
 * adapter is written to the store. The default is never written, so a later process will try the
 * package and the adapter again. setChannelId replaces the cached value directly.
 */
package com.r2.diablo.arch.library.base.util;

import android.text.TextUtils;

import account.config.AccountConfig;
import app.device.AesCipher;
import app.device.ConfigUtils;
import app.prefs2.SdkEnvironment;

import log.Logger2;

public class ChannelUtil {

    private static final String CHANNEL_ID_KEY = "pref_channel_id";
    /**
     * 尽量接入渠道，若没有指定，则取默认值
     */
    private static final String DEFAULT_CHANNEL_ID = AccountConfig.defaultValue;
    private static final Object channelLock = new Object();
    /**
     * Cached result. Null means the lookup has not run yet, or the cache was cleared through
     * setChannelId.
     */
    private static String channelId;
    private static ChannelAdapter channelAdapter;

    public static String getChannelId() {
        // Double-checked lookup: the outer check skips the lock once a value is cached, and the
        // inner check stops a second waiting thread from repeating the lookup.
        if (channelId == null) {
            synchronized (channelLock) {
                if (channelId == null) {
                    //先从存本地获取
                    String id = SdkEnvironment.getInstance().getKeyValueStorage().get(CHANNEL_ID_KEY, null);
                    // 若本地没有channelId
                    if (id == null) {
                        // The package path comes from the application's sourceDir, which means the
                        // installed package file.
                        id = readChannelFromZipComment(SdkEnvironment.getInstance().getApplication().getApplicationInfo().sourceDir);
                        //若包内也没有，则走先app设置的适配器
                        if (id == null && channelAdapter != null) {
                            id = channelAdapter.getChannelId();
                        }
                        // An empty string returned by the adapter also falls back to the default.
                        if (TextUtils.isEmpty(id)) {
                            id = DEFAULT_CHANNEL_ID;
                            //defaultchannelid就不存啦
                        } else {
                            //只有从包和app设置适配器拿到的才存到本地
                            SdkEnvironment.getInstance().getKeyValueStorage().put(CHANNEL_ID_KEY, id);
                        }
                        Logger2.logInfo("getChannelId channelId=" + id);
                    }
                    // A stored value is cached as it is, even an empty string, because only null
                    // triggers the fallback chain.
                    channelId = id;
                }
            }
        }
        return channelId;
    }

    /**
     * Reads the channel comment of the installed package and decrypts its token.
     * The comment is either "1|token" or "token".
     */
    private static String readChannelFromZipComment(String installPath) {
        try {
            String readCH = ConfigUtils.getConfig(installPath);
            Logger2.logInfo("getChannelIdFromZipComment readCH=" + readCH);
            if (!TextUtils.isEmpty(readCH)) {
                String channelToken = "";
                // Splits on a literal pipe. "1|abc" gives "abc" and "abc" gives "abc". "2|abc" or
                // "a|b|c" gives an empty token and so null. Because split drops trailing empty
                // strings, "1|" becomes one part and yields the token "1".
                String[] split = readCH.split("\\|");
                if (split.length == 2 && "1".equals(split[0])) {
                    channelToken = split[1];
                } else if (split.length == 1) {
                    channelToken = split[0];
                }
                if (!TextUtils.isEmpty(channelToken)) {
                    String channelId = AesCipher.decryptBase64String(channelToken);
                    if (!TextUtils.isEmpty(channelId)) {
                        Logger2.logInfo("getChannelIdFromZipComment channelId=" + channelId);
                        return channelId;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including decryption, returns null, so getChannelId moves on to the
            // adapter.
            Logger2.logException(e);
        }
        return null;
    }

    //对外提供设置channelId
    public static void setChannelId(String channelId) {
        // This replaces the cached value without storing it. Passing null makes the next
        // getChannelId repeat the full lookup.
        ChannelUtil.channelId = channelId;
    }

    //对外提供setChannelAdapter,注意只有没有从本地或者包获取到的时候，才从这里获取
    public static void setChannelAdapter(ChannelAdapter adapter) {
        // The adapter is read only inside the first lookup, so it must be set before the first
        // getChannelId call to have any effect.
        channelAdapter = adapter;
    }

    public interface ChannelAdapter {
        String getChannelId();
    }
}
