/*
 * Reads the channel through VasDolly's ChannelReaderUtil and runs it through the same decode
 * steps. A non-empty "mock" entry in the APK's zip comment replaces the read value. The value is
 * then decompressed and cut at the first '#', and the outcome is recorded in the optional
 * ChannelReadState. A non-empty result is AES-encrypted and Base64-encoded, and an empty one is
 * returned as "". The per-instance log builder collects the trace and is emptied after every
 * decode, so one instance must not decode concurrently.
 */
package app.channel2;

import android.content.Context;
import android.text.TextUtils;

import app.channel.ZipCommentChannelReader;
import app.prefs2.SdkEnvironment;

import cn.brivovia.library.security.AesUtil;
import cn.brivovia.library.util.CompressUtils;

import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class VasdollyChannelProvider implements ChannelProvider {
    public static final String FLAVOR = "majiaJiuyouGdtDsp";
    private static final int CODE_EMPTY_CONFIG = -101;
    private static final int CODE_EMPTY_DECODED = -102;
    private static final int CODE_INVALID_FORMAT = -103;
    /**
     * Trace text for the decode in progress. reportResult snapshots it into the state, which is
     * why getChannel empties it afterwards.
     */
    private StringBuilder log = new StringBuilder();

    private String decodeChannel(String tt_channel, ZipCommentChannelReader.ChannelReadState state) {
        log.append("orig=");
        log.append("" + tt_channel);
        log.append(";");
        try {
            // Any exception while reading the "mock" key is swallowed, leaving the value read by
            // VasDolly in place.
            String mockChannel = ZipCommentChannelReader.getChannelValue(SdkEnvironment.getInstance().getApplication().getApplicationInfo().sourceDir, "mock", null);
            log.append("mock=");
            log.append("" + mockChannel);
            log.append(";");
            if (!TextUtils.isEmpty(mockChannel)) {
                tt_channel = mockChannel;
            }
        } catch (Exception ex) {

        }
        // A null or empty channel ends the decode with state 101, flag -101 and an empty result.
        if (TextUtils.isEmpty(tt_channel)) {
            log.append("tt channel config is empty");
            reportResult(state, 101, CODE_EMPTY_CONFIG, log.toString());
            return "";
        }
        // The checks below branch on where '#' first appears in the decompressed text.
        String decompressString = CompressUtils.decompressString(tt_channel);
        log.append("decoded=");
        log.append("" + decompressString);
        log.append(";");

        // Decompression that yields null or empty text is recorded as flag -102.
        if (TextUtils.isEmpty(decompressString)) {
            log.append("tt channel decoded config is empty");
            reportResult(state, 101, CODE_EMPTY_DECODED, log.toString());
            return "";
        }

        // For example, "xyz#9" has '#' at index 3, so "xyz" is returned with state 100 and flag 0.
        if (decompressString.indexOf("#") > 0) {
            decompressString = decompressString.split("#")[0];
            reportResult(state, 100, 0, log.toString());
            return decompressString;
        }

        // With '#' at index 0, as in "#9", nothing precedes it, so the result is empty with flag
        // -103.
        if (decompressString.indexOf("#") == 0) {
            log.append("tt channel decoded config first charater #");
            reportResult(state, 101, CODE_INVALID_FORMAT, log.toString());
            return "";
        }

        // When no '#' is present, flag -103 is set but the decoded text is returned whole.
        log.append("tt channel decoded config has no #");
        reportResult(state, 101, CODE_INVALID_FORMAT, log.toString());
        return decompressString;
    }


    /**
     * Without a state object the outcome is dropped; with one, the result, flag and trace are set
     * together.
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
            // Needs both a case-insensitive flavor match and a loadable ChannelReaderUtil class;
            // ClassNotFoundException maps to false.
            if (FLAVOR.equalsIgnoreCase(ChannelProviderFactory.getFlavor())) {
                Class.forName("com.tencent.vasdolly.helper.ChannelReaderUtil");
                return true;
            }
        } catch (ClassNotFoundException e) {
            // ignore
        }
        return false;
    }

    @Override
    public String getChannel(Context context, ZipCommentChannelReader.ChannelReadState state) {
        String channel = ChannelReaderUtil.getChannel(context);
        channel = decodeChannel(channel, state);
        //清空log；
        log.delete(0, log.length());
        // Only non-empty decode results are encrypted with AesUtil.key and Base64-encoded, using
        // the platform default charset for the bytes.
        if (!TextUtils.isEmpty(channel)) {
            channel = AesUtil.encryptBase64(channel.getBytes(), AesUtil.key);
            return channel;
        } else {
            return "";
        }

    }

    @Override
    public String getDefaultChannel() {
        // This provider's default is an empty string.
        return "";
    }
}
