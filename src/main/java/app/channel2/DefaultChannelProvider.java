/*
 * Fallback provider that reads the channel from the installed APK file through ChannelFacade. It
 * ignores the Context argument and takes the application from SdkEnvironment instead, and it
 * always reports itself available.
 */
package app.channel2;

import android.content.Context;

import app.channel.ChannelFacade;
import app.channel.ZipCommentChannelReader;
import app.prefs2.SdkEnvironment;

public class DefaultChannelProvider implements ChannelProvider {

    public static final String DEFAULT_NG_CH = "MZY_1";

    @Override
    public String getChannel(Context context, ZipCommentChannelReader.ChannelReadState state) {
        return ChannelFacade.getChannelWithState(SdkEnvironment.getInstance().getApplication().getApplicationInfo().sourceDir, state);
    }
    @Override
    public boolean isAvailable(Context context) {
        return true;
    }
    @Override
    public String getDefaultChannel() {
        return DEFAULT_NG_CH;
    }
}
