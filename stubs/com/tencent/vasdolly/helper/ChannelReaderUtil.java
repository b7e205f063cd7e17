// Stand-in for Tencent VasDolly's ChannelReaderUtil, which reads the distribution channel that the
// VasDolly packer wrote into the APK. This build writes no channel into its APK, so there is none
// to read: null.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
