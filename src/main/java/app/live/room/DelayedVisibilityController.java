/*
 * scheduleShow resets a main-looper handler and posts one delayed message, and on delivery the
 * handler calls showIfPlaying. That method reads the player through a weak reference.
 * hideAndRelease drops that reference and any pending message, so later checks do nothing.
 */
package app.live.room;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.norrirel.videoplayer.api.IMediaPlayer;

import java.lang.ref.WeakReference;

/**
 * 控制目标视图的显隐
 * a. 显示延时一段时间，到时播放器仍在播放时才显示
 * b. 隐藏不作任何判断
 */
public class DelayedVisibilityController {

    /**
     * Runs on the main looper, so the visibility change happens on the UI thread; any message,
     * whatever its what value, triggers the check.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showIfPlaying();
        }
    };

    public long delayMillis;
    public View view;
    public WeakReference<IMediaPlayer> playerRef;

    public DelayedVisibilityController(IMediaPlayer controller, View view, long delay) {
        this.playerRef = new WeakReference<>(controller);
        this.view = view;
        this.delayMillis = delay;
    }

    public void hideAndRelease() {
        // With the reference cleared, showIfPlaying does nothing from now on, even if scheduleShow
        // is called again.
        playerRef = null;
        handler.removeCallbacksAndMessages(null);
        view.setVisibility(View.GONE);
    }

    public void showIfPlaying() {
        // Does nothing when the player was released, was collected or is not playing; this path
        // never hides the view.
        if (playerRef != null && playerRef.get() != null && playerRef.get().isPlaying()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void scheduleShow() {
        // Clearing pending messages first means repeated calls restart the delay instead of
        // stacking; only the last call's timer fires.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, delayMillis);
    }

}
