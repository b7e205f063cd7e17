/*
 * Supplies a pullup value for one build flavor. It takes the channel from HumeChannelHelper, lets
 * a "mock" entry read from the package file's zip comment replace it, decompresses the result and
 * keeps the text after the first '#'. It counts as available only when the flavor matches FLAVOR
 * and a specific SDK class can be loaded.
 */
package pullup;

import android.content.Context;
import android.text.TextUtils;

import app.channel.ZipCommentChannelReader;
import app.channel2.ChannelProviderFactory;
import app.channel2.HumeChannelHelper;
import app.prefs2.SdkEnvironment;
import cn.brivovia.library.util.CompressUtils;

public final class MockPullupProvider implements PullupSource {
    public static final String FLAVOR = "";

    private String resolveMockPullup(String absUrl) {
        try {
            String channel = ZipCommentChannelReader.getChannelValue(SdkEnvironment
                    .getInstance().getApplication().getApplicationInfo().sourceDir, "mock", null);
            if (!TextUtils.isEmpty(channel)) {
                absUrl = channel;
            }
        } catch (Exception e) {
            // ignored
        }
        if (TextUtils.isEmpty(absUrl)) return "";
        String pullupUrl = CompressUtils.decompressString(absUrl);
        if (TextUtils.isEmpty(pullupUrl)) {
            return "";
        }
        // The '#' must be neither the first nor the last character. For example, "a#b" yields
        // getDefaultPullup() + "b", while "#b" or "a#" yield "". For "a#b#c" only "b" is kept.
        if (pullupUrl.indexOf("#") > 0 && pullupUrl.indexOf("#") < pullupUrl.length() - 1) {
            return getDefaultPullup() + pullupUrl.split("#")[1];
        }
        return "";
    }

    @Override
    public boolean isAvailable(Context context) {
        try {
            if (FLAVOR.equalsIgnoreCase(ChannelProviderFactory.getFlavor())) {
                Class.forName("com.bytedance.hume.readapk.HumeSDK");
                return true;
            }
        } catch (ClassNotFoundException e) {
            return false;
        }
        return false;
    }

    @Override
    public String getPullup(Context context) {
        final String pullup = resolveMockPullup((HumeChannelHelper.getChannel(context)));
        if (!TextUtils.isEmpty(pullup)) {
            return pullup;
        }
        // An empty result becomes null here, whereas resolveMockPullup uses "" for failure.
        return null;
    }

    @Override
    public String getDefaultPullup() {
        return "";
    }
}
