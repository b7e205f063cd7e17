/*
 * Supplies the pullup value for the default channel. It first asks ChannelFacade for a value taken
 * from the installed package file at sourceDir, and only when that is empty does it fall back to
 * the first line of the bundled asset named pullup. isAvailable always returns true, so the
 * factory can use this class as its fallback.
 */
package pullup;

import android.content.Context;
import android.text.TextUtils;

import app.channel.ChannelFacade;
import log.Logger2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DefaultPullupProvider implements PullupSource {

    public static final String DEFAULT_PULLUP = "";

    private static final String ASSET_NAME = "pullup";

    private static String readAssetPullup(Context context) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(context.getAssets().open(ASSET_NAME)));
            // Only the first line is read. An empty asset gives null, and a missing asset or a
            // read error is logged and also gives null.
            return in.readLine();
        } catch (Exception e) {
            Logger2.warn(e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                // ignored.
            }
        }
    }

    @Override
    public boolean isAvailable(Context context) {
        return true;
    }

    @Override
    public String getPullup(Context context) {
        String urlPullup = ChannelFacade.getPullupChannel(context.getApplicationInfo().sourceDir);
        if (TextUtils.isEmpty(urlPullup)) {
            return readAssetPullup(context);
        }
        return urlPullup;
    }

    @Override
    public String getDefaultPullup() {
        return DEFAULT_PULLUP;
    }
}
