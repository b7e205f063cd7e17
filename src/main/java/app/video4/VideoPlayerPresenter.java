/*
 * Drives a full-screen MediaPlayerCore for a host Activity, which forwards its lifecycle,
 * broadcast, phone-state and key events here. onCreatePlayer sets the player as the activity's
 * content view and configures it through startPlayback from a VideoInfoProvider, and player
 * callbacks are passed on to an optional PlayerListener. The context must be an Activity, as it is
 * cast for setContentView and finish. recreate, onNewIntent and the restart branch of onError
 * rebuild the player with the same startPlayback sequence. The restarting, resumed and screenOn
 * flags decide how errors and broadcasts are handled.
 */
package app.video4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.videoplayer.core.MediaPlayerCore;

import com.norrirel.videoplayer.api.IMediaPlayer;

import app.video3.PlayerListener;
import log.Logger2;
import player.PlayerCallback;
import video.controller.VideoInfoProvider;

public class VideoPlayerPresenter implements PlayerCallback, View.OnClickListener {
    private String tag = VideoPlayerPresenter.class.getSimpleName();
    private Context context;
    private MediaPlayerCore player;
    /**
     * Set by onRestart and cleared by the next onError, which then tries a rebuild instead of
     * reporting.
     */
    private boolean restarting = false;
    private VideoInfoProvider mediaPlayerInfo;
    private PlayerListener listener;
    /**
     * True between onResume and onPause; an error while false exits instead of going to the
     * listener.
     */
    private boolean resumed = false;

    public VideoPlayerPresenter(Context context, VideoInfoProvider info) {
        this.context = context;
        this.mediaPlayerInfo = info;
    }

    /**
     * Notifies the listener first, then finishes the host activity.
     */
    private void finishWithMessage(String message) {
        if (listener != null)
            listener.onExit(message);
        if (context != null)
            ((Activity) context).finish();
    }

    //开始间：获取当前播放位置，如果有，则继续播放。
    private void startPlayback() {
        Logger2.e(tag + " onCreateMediaPlayer->");
        // Requires a non-null player; callbacks and listeners are attached before the path and
        // title are set.
        player.setOnlySystemPlayer(false);
        player.initWithScreenType(1);
        player.setMediaPlayerCallback(this);
        player.setOnClickListener(this);
        player.setOnBackListener(this);
        player.setVPath(mediaPlayerInfo.getPath());
        player.setTitle(mediaPlayerInfo.getTitle());
        player.setScreenType(1);
        int currPos = mediaPlayerInfo.getCurrPos();
        int dur = mediaPlayerInfo.getDur();
        // Seeks only to a real mid-stream position: e.g. currPos 30,000 with dur 120,000 seeks,
        // while 0, -1 or currPos equal to dur starts from the beginning.
        if (currPos != 0 && currPos != dur && currPos != -1) {
            player.seekToPosition(currPos);
        }
        player.notifyStatePreparing();
        // The listener gets currPos even when no seek was made, including 0 or -1.
        if (listener != null)
            listener.setStartPosition(currPos);
    }

    /**
     * -1 means no player has been created yet.
     */
    public int currentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return -1;
    }

    public long duration() {
        return player != null ? player.getDuration() : -1;
    }

    public void onBackClicked() {
        // Back exits only when the controller is hidden, a listener and context exist and danmaku
        // is unsupported; otherwise nothing happens.
        if (player != null && !player.isControllerShown() && listener != null && context != null) {
            if (!player.isDanmakuSupported()) {
                listener.onExit("normal");
                ((Activity) context).finish();
            }
        }
    }

    public void onBroadcastReceived(Context context, Intent intent) {
        Logger2.e(tag + " onBroadcastReceive->");
        if (intent != null && intent.hasExtra("state")) {
            // A state of 0 pauses playback; 1 shows the loading state only while in playback state
            // and with the screen on.
            int state = intent.getIntExtra("state", -1);
            if (state == 0) {
                if (player != null && player.isPlaying()) {
                    player.pausePlayer();
                }
            } else if (player != null){
                if (state == 1 && player.isInPlaybackState() && screenOn) {
                    player.notifyLoadingState();
                }
            }
        }
        // Screen off clears screenOn and pauses; screen on only sets the flag and does not restart
        // playback.
        if (intent != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            screenOn = false;
            if (player != null && player.isPlaying()) {
                player.pausePlayer();
            }
        } else if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            screenOn = true;
        }
    }

    //修改此处的创建方式时，注意需要将代码迁移到recreate方法中
    public void onCreatePlayer(Bundle savedInstanceState) {
        Logger2.e(tag + " onCreate");
        player = new MediaPlayerCore(context);
        // MediaPlayerCore is itself a View, so it becomes the whole content view.
        View view = player;
        ((Activity) context).setContentView(view);
        startPlayback();
        if (listener != null)
            listener.onPlayStart();

    }

    //重建播放源。
    public void recreate(String mediaPath, int currPos) {
        // Destroys the old player before building a new one; startPlayback reads path and position
        // from mediaPlayerInfo, and unlike onCreatePlayer no onPlayStart is sent.
        if (player != null) player.destroyPlayer();
        player = null;
        player = new MediaPlayerCore(context);
        View view = player;
        ((Activity) context).setContentView(view);
        startPlayback();
    }


    //新的Intent：按更新后的播放信息重建播放源。
    public void onNewIntent() {
        // mediaPlayerInfo must already hold the updated values, since startPlayback reads them
        // from it.
        recreate(mediaPlayerInfo.getPath(), mediaPlayerInfo.getCurrPos());
    }

    /**
     * Starts true and is updated only by screen on/off broadcasts.
     */
    private boolean screenOn = true;

    public void onStart() {

    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (player != null) {
            player.onConfigChanged(newConfig);
        }

    }

    public void onPause() {
        Logger2.e(tag + " onPause->");
        // Cleared before pausing, so an error arriving after this point exits instead of reaching
        // listener.onError.
        resumed = false;
        if (player != null) {
            player.pausePlayer();
        }
    }

    public void onPhoneStateChanged(int state, String remark) {
        Logger2.e(tag + " onPhoneStateChanged->");
        // Ringing and off-hook both pause a playing player; no state here resumes playback.
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                if (player != null && player.isPlaying()) player.pausePlayer();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (player != null && player.isPlaying()) player.pausePlayer();
                break;
        }
    }

    public void onRestart() {
        Logger2.e(tag + " onRestart->");
        restarting = true;
    }

    public void onResume() {
        Logger2.e(tag + " onResume->");
        resumed = true;
        if (player != null) player.onPlayerResume();


    }

    @Override
    public void onClick(View v) {
        // Only the back button view is handled; other clicks are ignored.
        if (v.getId() == R.id.back_btn) {
            Logger2.e(tag + " onClick back_btn->");
            onBackClicked();
        }
    }

    @Override
    public void onBackBtnClick(View v) {

    }

    @Override
    public void onBottomViewTouch() {

    }

    @Override
    public void onSetVolumeMute(boolean mute) {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger2.e(tag + " onCompletion");
        if (listener != null)
            listener.onComplete(0L);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger2.e(tag + " onError");
        // In the restart case, the rebuild happens only with an existing player, SDK 14 or higher
        // and player type 0; the flag is cleared and true returned either way.
        if (restarting) {
            if (player != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && player.getPlayerType() == 0) {
                if (listener != null) listener.onExit("normal");
                player.destroyPlayer();
                player = null;
                player = new MediaPlayerCore(context);
                View view = player;
                ((Activity) context).setContentView(view);
                startPlayback();
                if (listener != null)
                    listener.onRestart();
            }
            restarting = false;
            return true;
        } else if (!resumed) {
            if (listener != null)
                listener.onExit("normal");
            return true;
        } else if (listener != null) {
            return listener.onError(what, extra);
        } else {
            return true;
        }
    }

    @Override
    public void onException(int what, int extra) {
        //当what = 0x1101 时结束播放界面
        if (what == 0x1101) {
            finishWithMessage("error");
        }
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        if (listener != null) listener.onMediaInfoBufferingEnd();

    }

    @Override
    public void onMediaInfoBufferingStart() {
        if (listener != null) listener.onMediaInfoBufferingStart();
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onControllerViewVisibilityChanged(int state) {

    }

    @Override
    public void onPlayerDestroy() {

    }

    @Override
    public void onPlayerPause() {
        Logger2.e(tag + " onVideoPause");
        if (listener != null)
            listener.onPause();
    }

    @Override
    public void onPlayerPlay() {
        Logger2.e(tag + " onPlayerPlay");
        if (listener != null)
            listener.onPlay();
    }

    @Override
    public void onPlayerResume() {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Logger2.e(tag + " onPrepared");
        if (listener != null)
            listener.onPrepared();
    }

    @Override
    public void onScreenTypeChanged(int oldType, int newType) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
    }

    @Override
    public void onSeekTo(int msec, boolean complete, boolean isVid) {
        Logger2.e(tag + " onSeekTo mesc = " + msec + " status" + complete);
        if (listener != null)
            listener.onSeek(msec, complete, isVid);
    }

    @Override
    public boolean isImeShow() {
        return false;
    }

    @Override
    public boolean isVid() {
        return false;
    }

    public void onDestroy() {
        // The player is destroyed but the field keeps its reference.
        if (player != null) player.destroyPlayer();
    }

    public void onStop() {
        Logger2.e(tag + " onStop->");
        if (player != null) {
            // The position is saved before onPlayerStop runs.
            if (listener != null) listener.setSavedPosition(currentPosition());
            player.onPlayerStop();
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean showInitStateView() {
        return false;
    }

    @Override
    public boolean showTitle() {
        // The only callback here that returns true.
        return true;
    }

    @Override
    public void surfaceChanged() {
    }

    public void updateTitle(String title) {
        if (player != null) {
            player.setTitle(title);
        }
    }

    /**
     * Returning false leaves every key to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


}
