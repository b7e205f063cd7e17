/*
 * Channel source contract: an availability check, a read that can record its outcome in a state
 * object, and a fixed default.
 */
package app.channel2;

import android.content.Context;

import app.channel.ZipCommentChannelReader;

public interface ChannelProvider {
    boolean isAvailable(Context context);
    String getChannel(Context context, ZipCommentChannelReader.ChannelReadState state);
    String getDefaultChannel();
}
