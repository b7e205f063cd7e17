package cn.brivovia.library.videoloader.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrirel.videoplayer.api.IMediaPlayer;
import com.norrirel.videoplayer.api.SimplePlayerListener;
import com.r2.diablo.arch.component.uniformplayer.adapter.MediaPlayerAdapter;
import com.r2.diablo.arch.component.uniformplayer.player.SimpleVideoView;

import java.io.File;

import log.Logger2;

/**
 * 立即播放的视频 view (如闪屏视频): 创建时绑定默认播放器, 其渲染 view 为第一个子 view;
 * 给出文件或 url 后准备并在就绪时开始播放.
 */
public class FirstFrameVideoView extends SimpleVideoView {

    public FirstFrameVideoView(@NonNull Context context) {
        this(context, null);
    }

    public FirstFrameVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirstFrameVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindPlayer(MediaPlayerAdapter.getInstance().createDefaultMediaPlayer(context));
        getMediaPlayer().registerPlayerListener(new SimplePlayerListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mp.start();
            }
        });
    }

    public void playWithFile(File file) {
        IMediaPlayer player = getMediaPlayer();
        if (player == null || file == null) {
            return;
        }
        try {
            player.setDataSource(getContext(), Uri.fromFile(file));
            player.prepareAsync();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public void playWithUrl(String url) {
        IMediaPlayer player = getMediaPlayer();
        if (player == null || url == null) {
            return;
        }
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /** Stops and frees the player; the view shows nothing after. */
    public void release() {
        IMediaPlayer player = getMediaPlayer();
        if (player != null) {
            player.stop();
            player.release();
        }
        unbindPlayer();
    }
}
