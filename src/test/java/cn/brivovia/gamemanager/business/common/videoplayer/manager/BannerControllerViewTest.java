package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A player in the small banner mode gets the buffering progress that a system player reports
 * while it plays smoothly. It runs in a sandbox of its own (a Config of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.brivovia.gamemanager.business.common.videoplayer.manager.BannerControllerViewTest")
public class BannerControllerViewTest {

    @Test
    public void bufferingProgressDuringPlaybackShowsNoLoading() {
        MediaPlayerCore player = new MediaPlayerCore(RuntimeEnvironment.getApplication());
        player.initWithScreenTypeAndScene(3, 3);
        View loading = player.findViewById(R.id.idLoadingParent);
        assertEquals(View.INVISIBLE, loading.getVisibility());

        player.onBufferingUpdate(60);
        player.onBufferingUpdate(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, loading.getVisibility());
    }
}
