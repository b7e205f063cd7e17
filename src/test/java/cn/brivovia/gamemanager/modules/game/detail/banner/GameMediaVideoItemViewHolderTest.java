package cn.brivovia.gamemanager.modules.game.detail.banner;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import cn.brivovia.gamemanager.AppScreen;
import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;
import cn.brivovia.gamemanager.model.content.video.Video;
import cn.brivovia.gamemanager.model.content.video.VideoResource;
import cn.brivovia.gamemanager.modules.game.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's header video plays in its card; another screen then asks every video to stop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameMediaVideoItemViewHolderTest {

    @Test
    public void stopNotificationStopsThePlayingVideo() {
        String url = "http://video.test/game.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 100));
        FragmentActivity activity = AppScreen.openPageHost(Duration.ofSeconds(3));
        ViewGroup content = activity.findViewById(android.R.id.content);
        View item = LayoutInflater.from(activity).inflate(GameMediaVideoItemViewHolder.RES_ID, content, false);
        content.addView(item);
        GameMediaVideoItemViewHolder holder = new GameMediaVideoItemViewHolder(item);
        Video video = new Video();
        VideoResource resource = new VideoResource();
        resource.videoUrl = url;
        video.videoResourceList = new ArrayList<>();
        video.videoResourceList.add(resource);
        holder.bindItem(video);
        holder.onAttachedToWindow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // off Wi-Fi the user confirms playing over the mobile network, unless an earlier play did
        AppScreen.tap(activity, item.findViewById(R.id.iv_video_mask));
        ViewGroup videoView = item.findViewById(R.id.video_view);
        TextView confirm = AppScreen.shownText(videoView, "确定");
        if (confirm != null) {
            AppScreen.tap(activity, confirm);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, videoView.getChildCount());
        assertTrue(((MediaPlayerCore) videoView.getChildAt(0)).isPlaying());

        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain(
                GameMediaVideoItemViewHolder.NOTIFICATION_STOP_PLAY_VIDEO));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, videoView.getChildCount());
    }
}
