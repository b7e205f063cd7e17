/*
 * Process-wide caches that hand out one IPC channel per binder on the client side and one per URI
 * on the remote side, creating each on first request.
 */
package channel;

import android.net.Uri;
import android.os.IBinder;

import com.taobao.aranger.core.ipc.channel.BaseClientChannel;
import com.taobao.aranger.core.ipc.channel.BaseRemoteChannel;
import com.taobao.aranger.core.ipc.channel.DefaultClientChannel;
import com.taobao.aranger.core.ipc.channel.MixRemoteChannel;

import java.util.HashMap;

public class ChannelRegistry {

    private static final HashMap<Uri, BaseRemoteChannel> remoteChannels = new HashMap<>();
    private static final HashMap<IBinder, BaseClientChannel> clientChannels = new HashMap<>();

    /**
     * Synchronized on the class, so concurrent callers with the same binder get the same instance.
     * Nothing here removes entries, so the map keeps every binder seen.
     */
    public static synchronized BaseClientChannel getClientChannel(IBinder binder) {
        BaseClientChannel clientChannel = clientChannels.get(binder);
        if (clientChannel == null) {
            clientChannel = new DefaultClientChannel(binder);
            clientChannels.put(binder, clientChannel);
        }
        return clientChannel;
    }

    /**
     * Same lazy pattern keyed by URI, sharing the class lock with getClientChannel.
     */
    public static synchronized BaseRemoteChannel getRemoteChannel(Uri uri) {
        BaseRemoteChannel remoteChannel = remoteChannels.get(uri);
        if (remoteChannel == null) {
            remoteChannel = new MixRemoteChannel(uri);
            remoteChannels.put(uri, remoteChannel);
        }
        return remoteChannel;
    }

}
