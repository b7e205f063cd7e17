/*
 * Picks a PullupSource by build flavor and falls back to DefaultPullupProvider when the chosen
 * source reports itself unavailable, so getProvider never returns null.
 */
package pullup;

import android.content.Context;

import app.channel2.ChannelProviderFactory;

import androidx.annotation.NonNull;

public class PullupProviderFactory {

    /**
     * 根据渠道来决定使用怎么样的拉起提供者。
     *
     * @param context
     * @return PullupSource pullup
     */
    @NonNull
    public static PullupSource getProvider(Context context) {
        PullupSource pullupProvider = chooseProvider();
        if (!pullupProvider.isAvailable(context)) {
            return new DefaultPullupProvider();
        }
        return pullupProvider;
    }

    @NonNull
    private static PullupSource chooseProvider() {
        String flavor = ChannelProviderFactory.getFlavor();
        // The single case label is the constant MockPullupProvider.FLAVOR; every other flavor gets
        // the default provider.
        switch (flavor) {
            case MockPullupProvider.FLAVOR:
                return new MockPullupProvider();

            default:
                return new DefaultPullupProvider();
        }
    }
}
