package channel;

import android.content.Context;
import android.os.Build;

import app.channel.ChannelReader;

/**
 * Where this copy of the app came from: the channel id it was packed with, and the store that
 * installed it.
 */
public final class ChannelUtil {

    private ChannelUtil() {
    }

    public static String getCid(Context context) {
        return context == null ? null : ChannelReader.getChannelId(context);
    }

    /**
     * The package of the store that installed the app; null when it was installed by hand.
     */
    @SuppressWarnings("deprecation")
    public static String getSource(Context context) {
        if (context == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                return context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            }
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
