/*
 * Reads the channel through HumeSDK, then decodes and validates it. A "mock" entry in the APK's
 * zip comment can override the value. The text is decompressed, the part before the first '#' is
 * kept, and each outcome goes into the optional ChannelReadState. A non-empty result is
 * AES-encrypted and Base64-encoded, and anything else becomes an empty string. The log field is
 * shared per instance and emptied after each decode, so decodes on one instance must not overlap.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import app.channel.ZipCommentChannelReader;
import app.prefs2.SdkEnvironment;

import cn.brivovia.library.security.AesUtil;
import cn.brivovia.library.util.CompressUtils;

public final class ToutiaoChannelProvider implements ChannelProvider {
    public static final String FLAVOR = "majiaJiuyouToutiaoDsp";
    private static final int CODE_EMPTY_CONFIG = -101;
    private static final int CODE_EMPTY_DECODED = -102;
    private static final int CODE_INVALID_FORMAT = -103;
    /**
     * Trace of the current decode, built from "key=value;" pieces. reportResult copies it into the
     * state, so it has to be emptied between calls.
     */
    private StringBuilder log = new StringBuilder();

    private String decodeChannel(String channel, ZipCommentChannelReader.ChannelReadState state) {
        log.append("orig=");
        log.append("" + channel);
        log.append(";");
        try {
            // Looks up the "mock" key in the APK's zip comment. A non-empty value replaces the SDK
            // channel, and any exception is ignored so the SDK value is kept.
            String mockChannel = ZipCommentChannelReader.getChannelValue(SdkEnvironment.getInstance().getApplication().getApplicationInfo().sourceDir, "mock", null);
            log.append("mock=");
            log.append("" + mockChannel);
            log.append(";");
            if (!TextUtils.isEmpty(mockChannel)) {
                channel = mockChannel;
            }
        } catch (Exception ex) {

        }
        // Null or empty input ends here with state 101 and flag -101.
        if (TextUtils.isEmpty(channel)) {
            log.append("tt channel config is empty");
            reportResult(state, 101, CODE_EMPTY_CONFIG, log.toString());
            return "";
        }
        String decompressString = CompressUtils.decompressString(channel);
        log.append("decoded=");
        log.append("" + decompressString);
        log.append(";");

        if (TextUtils.isEmpty(decompressString)) {
            log.append("tt channel decoded config is empty");
            reportResult(state, 101, CODE_EMPTY_DECODED, log.toString());
            return "";
        }

        // For example, "abc#123" has '#' at index 3, so "abc" is returned with state 100 and flag
        // 0; "abc#" also yields "abc".
        if (decompressString.indexOf("#") > 0) {
            decompressString = decompressString.split("#")[0];
            reportResult(state, 100, 0, log.toString());
            return decompressString;
        }

        // A leading '#', as in "#123", leaves no channel before it, so flag -103 is recorded and
        // an empty string is returned.
        if (decompressString.indexOf("#") == 0) {
            log.append("tt channel decoded config first charater #");
            reportResult(state, 101, CODE_INVALID_FORMAT, log.toString());
            return "";
        }

        // With no '#' at all (indexOf is -1), flag -103 is recorded but the whole decoded text is
        // still returned.
        log.append("tt channel decoded config has no #");
        reportResult(state, 101, CODE_INVALID_FORMAT, log.toString());
        return decompressString;
    }


    /**
     * Writes the result, flag and trace only when a state was passed; with null the outcome is not
     * recorded.
     */
    private void reportResult(ZipCommentChannelReader.ChannelReadState state, int result, int flag, String log) {
        if (state != null) {
            state.setState(result);
            state.setCommentFlag(flag);
            state.setComment(log);
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        try {
            // True only when the flavor matches this provider (ignoring case) and the HumeSDK
            // class can be loaded. A missing class gives false here instead of a failure later in
            // getChannel.
            if (FLAVOR.equalsIgnoreCase(ChannelProviderFactory.getFlavor())) {
                Class.forName("com.bytedance.hume.readapk.HumeSDK");
                return true;
            }
        } catch (ClassNotFoundException e) {
            // ignore
        }
        return false;

    }

    @Override
    public String getChannel(Context context, ZipCommentChannelReader.ChannelReadState state) {
        String channel = HumeChannelHelper.getChannel(context);
        channel = decodeChannel(channel, state);
        //清空log；
        log.delete(0, log.length());
        // Only a non-empty decode result is encrypted with AesUtil.key; its bytes come from the
        // platform default charset.
        if (!TextUtils.isEmpty(channel)) {
            channel = AesUtil.encryptBase64(channel.getBytes(), AesUtil.key);
            return channel;
        } else {
            return "";
        }


    }

    @Override
    public String getDefaultChannel() {
        // A fixed literal, independent of whatever channel was decoded.
        return "KM_80919";
    }
}
