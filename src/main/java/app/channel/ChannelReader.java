/*
 * Resolves the app's channel id. getChannelId checks an in-memory field, then the key-value store,
 * and only then asks a ChannelProvider for an encoded value. It decodes that value with
 * decodeChannelId, falls back to the provider's default, and persists the result.
 * getChannelFromFile reads a channel from an apk or .so file's comment through ChannelFacade and
 * falls back to a deprecated asset-file read. A single static listener receives progress and
 * default-fallback notices carrying the ChannelReadState filled during the read.
 */
package app.channel;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.WorkerThread;

import app.channel2.ChannelProvider;
import app.channel2.ChannelProviderFactory;
import app.prefs2.SdkEnvironment;
import cn.brivovia.library.security.AesUtil;
import cn.brivovia.library.util.IoUtils;
import log.Logger2;
import security2.M9Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ChannelReader {

    /**
     * Storage key for the resolved id; once a value is stored there, getChannelId stops reading
     * the package.
     */
    public static final String PREFS_KEY_CHANNEL_ID = "pref_channel_id";

    /**
     * Only one listener is kept; null means no notifications are sent.
     */
    private static ChannelReadListener readListener;

    private static final Object LOCK = new Object();
    /**
     * Null until resolved; once set, getChannelId returns it without touching storage or the
     * provider.
     */
    private static String cachedChannelId;

    /**
     * @param original 渠道号字符串
     * @return 返回非null值表示成功，反之失败
     */
    public static String decodeChannelId(String original, ZipCommentChannelReader.ChannelReadState readInfo) {
        if (TextUtils.isEmpty(original)) {
            return null;
        }
        // Accepted forms are "1|<encoded>" or a bare "<encoded>": "1|abc" gives "abc", while
        // "2|abc" or "a|b|c" leave the channel empty and report STATE_ERR_DECODE_FAIL.
        String[] params = original.split("\\|");
        String channel = "";
        if (params.length == 2 && "1".equals(params[0])) {
            channel = params[1];
        } else if (params.length == 1) {
            channel = params[0];
        }
        if (TextUtils.isEmpty(channel)) {
            if (readInfo != null) {
                readInfo.setState(ZipCommentChannelReader.ChannelReadState.STATE_ERR_DECODE_FAIL);
            }
            return null;
        }
        String decodedChannel = null;
        // Prefixed text goes through M9Codec; anything else is taken as Base64 AES ciphertext
        // under AesUtil.key, and null decrypted bytes leave the result null.
        if (M9Codec.isPrefixed(channel)) {
            decodedChannel = M9Codec.decodeM9Text(channel);
        } else {
            byte[] channelBytes = AesUtil.decryptBase64(channel, AesUtil.key);
            if (channelBytes != null) {
                decodedChannel = new String(channelBytes);
            }
        }
        // A null or empty decode marks STATE_ERR_DECRYPT_FAIL and is returned as is, so callers
        // know to use a fallback.
        if (TextUtils.isEmpty(decodedChannel) && readInfo != null) {
            readInfo.setState(ZipCommentChannelReader.ChannelReadState.STATE_ERR_DECRYPT_FAIL);
        }
        Logger2.debug("decodeChannelString channelId=" + decodedChannel);
        return decodedChannel;
    }

    @WorkerThread
    public static String getChannelId(Context context) {
        // The stored value is read without the lock; a hit skips the provider entirely.
        if (cachedChannelId == null) {
            cachedChannelId = SdkEnvironment.getInstance().getKeyValueStorage().get(PREFS_KEY_CHANNEL_ID, null);
        }
        if (cachedChannelId == null) {
            // Rechecking inside the lock lets only one thread query the provider; threads that
            // waited see the value already set.
            synchronized (LOCK) {
                if (cachedChannelId == null) {
                    ZipCommentChannelReader.ChannelReadState state = new ZipCommentChannelReader.ChannelReadState();
                    ChannelProvider channelProvider = ChannelProviderFactory.getChannelProvider(context);
                    String encodedChannel = channelProvider.getChannel(context, state);
                    // Listeners are told before decoding, so the state here reflects only the
                    // provider read; decodeChannelId may then change it.
                    notifyReadChannelProgress(state);
                    String channelId = decodeChannelId(encodedChannel, state);
                    // The default is persisted just like a decoded id, so later calls do not retry
                    // the package; a null default leaves the field null and the next call resolves
                    // again.
                    if (TextUtils.isEmpty(channelId)) {
                        channelId = channelProvider.getDefaultChannel();
                        notifyDefaultChannelRead(state);
                    }
                    SdkEnvironment.getInstance().getKeyValueStorage().put(PREFS_KEY_CHANNEL_ID, channelId);
                    cachedChannelId = channelId;
                }
            }
        }
        Logger2.debug("getChannelId channelId=" + cachedChannelId);
        return cachedChannelId;
    }

    /**
     * Reflectively builds an AssetManager over the package path and reads the first line of
     * UCGameConfig.ini. It Base64-decodes and decrypts that line, then returns the text after the
     * first '=': "k=v" gives "v". Any failure returns "".
     */
    @Deprecated
    private static String readChannelFromAssets(String pkgPath) {
        Object assetManager = null;
        InputStream is = null;
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        String channel = "";
        try {
            Class c_assetManager = Class.forName("android.content.res.AssetManager");
            assetManager = c_assetManager.newInstance();
            c_assetManager
                    .getDeclaredMethod("addAssetPath", String.class).invoke(assetManager, pkgPath);
            is = ((AssetManager) assetManager).open("UCGameConfig.ini");
            reader = new InputStreamReader(is);
            bufReader = new BufferedReader(reader);
            String f = bufReader.readLine();
            if (f != null) {
                byte[] secrets = Base64.decode(f, Base64.DEFAULT);
                String decode;
                if (M9Codec.isM9(secrets)) {
                    decode = new String(M9Codec.decodeM9Bytes(secrets));
                } else {
                    decode = new String(AesUtil.decrypt(secrets, AesUtil.key));
                }
                if (decode.contains("=")) {
                    channel = decode.split("=")[1];
                }
            }
        } catch (Throwable ignore) {
            Logger2.debug("Pkg#app " + pkgPath + " have no UCGameConfig.ini");
        } finally {
            // Streams and the asset manager are closed whether or not the read succeeded.
            IoUtils.closeQuietly(bufReader);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(reader);
            if (assetManager != null) {
                ((AssetManager) assetManager).close();
            }
        }
        return channel;
    }

    @WorkerThread
    public static String getChannelFromFile(File file) {
        String path = file.getAbsolutePath();
        String channelValue = "";

        // Only existing files whose path ends in .apk or .so, in any letter case, are read;
        // anything else returns "".
        if (!(file.exists() && (path.toLowerCase().endsWith(".apk") || path.toLowerCase().endsWith(".so")))) {
            return channelValue;
        }

        // zipComment字段中获取渠道号
        String readCH = ChannelFacade.getChannelWithState(file.getAbsolutePath(), null);
        Logger2.debug("getChannelIdFromZipComment readCH=" + readCH);
        // The comment value uses the same "1|<encoded>" or bare format as provider values; no read
        // state is tracked here.
        channelValue = decodeChannelId(readCH, null);

        if (TextUtils.isEmpty(channelValue)) {
            // Reached when the comment is missing or fails to decode.
            channelValue = readChannelFromAssets(file.getAbsolutePath());
        }

        return channelValue;
    }

    public static void setReadListener(ChannelReadListener readListener) {
        ChannelReader.readListener = readListener;
    }

    /**
     * Callbacks run on the thread calling getChannelId while it holds LOCK.
     */
    public static interface ChannelReadListener {

        void onReadChannelProgress(ZipCommentChannelReader.ChannelReadState readInfo);

        void onDefaultChannelRead(ZipCommentChannelReader.ChannelReadState readInfo);
    }

    private static void notifyDefaultChannelRead(ZipCommentChannelReader.ChannelReadState readInfo) {
        if (readListener != null) {
            readListener.onDefaultChannelRead(readInfo);
        }
    }

    private static void notifyReadChannelProgress(ZipCommentChannelReader.ChannelReadState readInfo) {
        if (readListener != null) {
            readListener.onReadChannelProgress(readInfo);
        }
    }
}
