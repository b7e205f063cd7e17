package cn.brivovia.download.externaldownload;

import com.r2.diablo.base.config.DiablobaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Net-disk links under the app's remote config: the share-page patterns and the apk-url patterns
 * are separate lists, so configuring the share pages leaves the apk check on its own patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalUrlParseUtilTest {

    @After
    public void tearDown() {
        DiablobaseRemoteConfig.getInstance().putConfigs(Collections.singletonMap("net_disk_url_regex", null));
    }

    @Test
    public void apkUrlsStayAcceptedWhenShareLinkPatternsAreConfigured() {
        DiablobaseRemoteConfig.getInstance().putConfigs(Collections.singletonMap("net_disk_url_regex",
                "[\"https://pan\\\\.example\\\\.com/s/[a-z0-9]+\\\\.html\"]"));

        assertTrue(ExternalUrlParseUtil.matchesNetDiskUrlRegex("https://pan.example.com/s/abc1.html"));
        assertTrue(ExternalUrlParseUtil.isNetDiskApkUrl("https://cdn.example.com/game.apk?sign=1"));
        assertFalse(ExternalUrlParseUtil.isNetDiskApkUrl("https://pan.example.com/s/abc1.html"));
    }
}
