package com.calvitia.sdk.helper;

import android.app.Application;

import com.calvitia.sdk.filesafety.ChannelIdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationManagerProxyTest {

    @Test
    public void channelOfLongerPackageIsNotTheShorterOnes() {
        NotificationManagerProxy proxy = NotificationManagerProxy.getInstance();
        String hostId = proxy.toggleLitePrefix("chat", "com.ab", false);

        assertFalse(proxy.belongsToPackage(hostId, "com.a"));
        assertFalse(ChannelIdUtils.isChannelOfPackage("com.a", hostId));
        assertEquals("chat", proxy.toggleLitePrefix(hostId, "com.ab", true));
    }
}
