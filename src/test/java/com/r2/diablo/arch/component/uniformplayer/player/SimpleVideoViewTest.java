package com.r2.diablo.arch.component.uniformplayer.player;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.r2.diablo.arch.component.uniformplayer.adapter.MediaPlayerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * A video view switched to another video shows one picture, under its cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleVideoViewTest {

    @Test
    public void switchingVideosKeepsOnePictureUnderTheCover() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleVideoView videoView = new SimpleVideoView(context);
        videoView.bindPlayer(MediaPlayerAdapter.getInstance().createDefaultMediaPlayer(context));
        View cover = new View(context);
        videoView.addView(cover);

        videoView.unbindPlayer();
        videoView.bindPlayer(MediaPlayerAdapter.getInstance().createDefaultMediaPlayer(context));

        assertEquals(2, videoView.getChildCount());
        assertSame(videoView.mRenderView.getView(), videoView.getChildAt(0));
        assertSame(cover, videoView.getChildAt(1));
    }
}
