// Stand-in for the ARanger IPC SDK: a remote channel to the provider at a URI.
package com.taobao.aranger.core.ipc.channel;

import android.net.Uri;

public class MixRemoteChannel extends BaseRemoteChannel {
    private final Uri uri;

    public MixRemoteChannel(Uri uri) {
        this.uri = uri;
    }
}
