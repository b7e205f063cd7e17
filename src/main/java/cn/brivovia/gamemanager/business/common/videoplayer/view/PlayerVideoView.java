/*
 * Video view that owns one IMediaPlayer at a time and relays its events to a ControlViewListener
 * callback. Callers run initVideoView, set the callback, then call setVideoPath. openVideo creates
 * a fresh player through initMediaPlayer, wires the listeners, sets the data source and prepares
 * it asynchronously. Most queries and commands act only when the player exists, mIsPrepared has
 * been set by onPrepared and the callback's state passes isInPlaybackState; otherwise they return
 * 0, false or -1. A seek requested before preparation is held and applied in onPrepared, and
 * render-surface events are posted to the main thread and forwarded as surfaceChanged.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.view;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.norrirel.videoplayer.api.IMediaPlayer;
import com.norrirel.videoplayer.api.IMediaPlayerWrapper;
import com.r2.diablo.arch.component.uniformplayer.adapter.MediaPlayerAdapter;
import com.r2.diablo.arch.component.uniformplayer.player.SimpleVideoView;
import com.r2.diablo.arch.component.uniformplayer.player.render.IMediaRenderView;

import app.module2.ModuleType;
import app.video2.CoverVideoPlayerManager;

import java.util.HashMap;
import java.util.Map;

import player.ControlViewListener;
import rb.VideoSurfaceListener;

import log.Logger2;

public class PlayerVideoView extends SimpleVideoView implements VideoSurfaceListener {
    private String TAG = "NGVideoPlayer" + PlayerVideoView.class.getSimpleName();
    public boolean mLooping;
    private int mDuration;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoDisplaySceneMode;
    private int mCurrentBufferPercentage;
    private int mCurrentCachedPercentage;
    private int mSeekWhenPrepared; // recording the seek position while preparing
    private Uri mUri;
    private Map<String, String> httpHeaders;
    private String mPath;
    private boolean mIsPrepared;
    private Handler mHandler;
    private IMediaPlayerWrapper.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private ControlViewListener myVideoViewCallBack;
    private IMediaPlayer mMediaPlayer = null;
    private int mVideoMode = 1;
    /**
     * Starts muted. openVideo applies this value to every new player, and setVolumeMute updates it
     * even when no player exists yet.
     */
    private boolean isVolumeMute = true;
    /**
     * Listener of the current player, kept so that seekTo can update its pending seek after the
     * player is created but before it is prepared.
     */
    private PrepareListener prepareListener;
    private Context mContext;
    @ModuleType
    private String mSubBusiness;

    public PlayerVideoView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Holds the seek target captured when the player was created and applies it once the player is
     * prepared. It then clears both its copy and mSeekWhenPrepared, so the next player starts at
     * 0. For example, seekTo(5000) before preparation ends in mp.seekTo(5000) here.
     */
    public final class PrepareListener implements IMediaPlayer.OnPreparedListener {

        private int seekWhenPrepared;

        public PrepareListener(int seekWhenPrepared) {
            this.seekWhenPrepared = seekWhenPrepared;
        }

        public void setSeekWhenPrepared(int seekWhenPrepared) {
            this.seekWhenPrepared = seekWhenPrepared;
        }

        @Override
        public void onPrepared(IMediaPlayer mp) {
            Logger2.e(TAG + " onPrepared");
            // Set before the callback runs, so that the callback can already use the guarded
            // methods. The callback receives the mMediaPlayer field rather than mp.
            mIsPrepared = true;
            // A value of 0 means no pending seek, so a request to seek to exactly 0 before
            // preparation is not applied here.
            if (seekWhenPrepared != 0) {
                try {
                    mp.seekTo(seekWhenPrepared);
                } catch (Exception e) {
                    Logger2.l(e);
                }
                seekWhenPrepared = 0;
                mSeekWhenPrepared = 0;
            }
            if (myVideoViewCallBack != null) {
                myVideoViewCallBack.onPrepared(mMediaPlayer);
            }
        }
    }


    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            if (myVideoViewCallBack != null) {
                myVideoViewCallBack.onCompletion(mp);
            }
        }
    };

    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Logger2.e(TAG + " Error: " + what + "," + extra);
            // Returns true only when a callback exists and reports the error as handled; otherwise
            // false goes back to the player.
            if (myVideoViewCallBack != null && myVideoViewCallBack.onError(mMediaPlayer, what, extra)) {
                return true;
            }
            return false;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // The stored percent is returned by getBufferPercentage only while the player is
            // prepared and in playback state.
            mCurrentBufferPercentage = percent;
            if (myVideoViewCallBack != null) {
                myVideoViewCallBack.onBufferingUpdate(percent);
            }
        }
    };

    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Events that arrive after closePlayer has cleared the player are ignored.
            if (mMediaPlayer == null) {
                return false;
            }
            // 701: buffering start, 702: buffering end
            if (what == 701) {
                Logger2.e(TAG + " BufferingStart currPos = " + getCurrentPosition());
                if (myVideoViewCallBack != null) {
                    myVideoViewCallBack.onMediaInfoBufferingStart();
                }
            } else if (what == 702) {
                Logger2.e(TAG + " BufferingEnd");
                if (myVideoViewCallBack != null) {
                    myVideoViewCallBack.onMediaInfoBufferingEnd();
                }
            }
            // Returns false for every event, including the two handled above.
            return false;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (myVideoViewCallBack != null) {
                myVideoViewCallBack.onSeekComplete(mMediaPlayer);
            }
        }
    };


    /**
     * Must run before the first surface callback, because notifySurfaceChanged posts through the
     * mHandler created here.
     */
    public void initVideoView(boolean isHardware, int videoMode, @ModuleType String subBusiness) {
        mHandler = new Handler(Looper.getMainLooper());
        mVideoWidth = 0;
        mVideoHeight = 0;
        mSubBusiness = subBusiness;
    }

    public void setMyVideoViewCallBack(ControlViewListener callBack) {
        myVideoViewCallBack = callBack;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /**
     * Stores the URI and opens at once. openVideo does nothing unless mPath and the callback are
     * also set, so setVideoPath, which sets both path and URI, is the usual entry.
     */
    public void setVideoURI(Uri uri) {
        mUri = uri;
        Logger2.e(TAG + " setVideoURI mSeekWhenPrepared = " + mSeekWhenPrepared);
        openVideo();
        Logger2.e(TAG + " statistics setVideoURI time = " + System.currentTimeMillis());
    }

    /**
     * Keeps the raw path, which openVideo requires and uses as the data source when no headers are
     * set, then parses it into the URI.
     */
    public void setVideoPath(String path) {
        mPath = path;
        setVideoURI(Uri.parse(path));
    }

    public void setHttpHeaders(Map<String, String> httpHeaders) {
        this.httpHeaders = httpHeaders;
    }

    /**
     * Builds a new player from the adapter, binds it to the render view and resets per-player
     * state. The pending seek is copied into a new PrepareListener here, and later seeks reach
     * that listener through seekTo.
     */
    private void initMediaPlayer() {
        mMediaPlayer = MediaPlayerAdapter.getInstance().createDefaultMediaPlayer(mContext);
        bindPlayer(mMediaPlayer);
        initRenderView();
        mIsPrepared = false;
        // -1 makes getDuration query the player on its first call after preparation.
        mDuration = -1;
        mCurrentBufferPercentage = 0;
        mCurrentCachedPercentage = 0;
        prepareListener = new PrepareListener(mSeekWhenPrepared);
        mMediaPlayer.setOnPreparedListener(prepareListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * 初始化设置
     */
    private void initRenderView() {
        // Routes the render view's surface lifecycle to this class's VideoSurfaceListener methods;
        // surface updates are ignored.
        mRenderView.addRenderCallback(new IMediaRenderView.IRenderCallback() {
            @Override
            public void onSurfaceCreated(@NonNull IMediaRenderView.ISurfaceHolder surfaceHolder, int width, int height) {
                PlayerVideoView.this.onSurfaceCreated();
            }

            @Override
            public void onSurfaceChanged(@NonNull IMediaRenderView.ISurfaceHolder holder, int format, int width, int height) {
                PlayerVideoView.this.onSurfaceChanged();
            }

            @Override
            public void onSurfaceDestroyed(@NonNull IMediaRenderView.ISurfaceHolder surfaceHolder) {
                PlayerVideoView.this.onSurfaceDestroyed();
            }

            @Override
            public void onSurfaceUpdate(IMediaRenderView.ISurfaceHolder surfaceHolder) {

            }
        });
    }

    @SuppressWarnings("deprecation")
    private void openVideo() {
        Logger2.e(TAG + " openVideo");
        // Without either source field or the callback there is nothing to open, and without the
        // callback isInPlaybackState could never pass.
        if (mPath == null) {
            return;
        }
        if (mUri == null) {
            return;
        }
        if (myVideoViewCallBack == null) {
            return;
        }
        Logger2.e(TAG + " openVideo mIsPrepared = " + mIsPrepared);
        try {
            // A player that is already playing is kept and no new one is created; otherwise a new
            // player replaces the field.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                return;
            }
            initMediaPlayer();
            // Stat tags passed to the player: live is flagged as 0, plus the business name from
            // CoverVideoPlayerManager and the sub-business given to initVideoView.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("live", "0");
            hashMap.put("business", CoverVideoPlayerManager.getInstance().getBusinessName());
            hashMap.put("sub_business", mSubBusiness);
            mMediaPlayer.addExtStat(hashMap);
            // With headers, the URI overload is used so that the headers are sent; without them,
            // the raw path string is the source.
            if (httpHeaders != null) {
                mMediaPlayer.setDataSource(mContext, mUri, httpHeaders);
            } else {
                mMediaPlayer.setDataSource(mPath);
            }
            // Volume and screen-on are set before prepareAsync, and looping is set afterwards
            // while preparation is still running.
            setVolumeMute(isVolumeMute);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setLooping(mLooping);
        } catch (Exception ex) {
            Logger2.l(ex);
            // Any failure during setup is reported to the callback as error what 1, extra 0.
            if (myVideoViewCallBack != null) {
                myVideoViewCallBack.onError(mMediaPlayer, 1, 0);
            }
        }
    }

    public int getCurrentPosition() {
        // Returns 0 when the player is not ready or when it throws; the position is cast to int.
        if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
            try {
                return (int) mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                Logger2.l(e);
                return 0;
            }
        }
        return 0;
    }

    public void seekTo(int msec, boolean justSeek) {
        Logger2.e(TAG + " seekTo Buffer msec = " + msec);
        // When ready, the callback first learns of the seek along with the current playing state
        // and justSeek, and then the player seeks. Otherwise the position is stored and pushed to
        // the current PrepareListener so that onPrepared applies it.
        if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
            if (myVideoViewCallBack != null) {
                myVideoViewCallBack.onSeekTo(msec, isPlaying(), justSeek);
            }
            try {
                mMediaPlayer.seekTo(msec);
            } catch (Exception e) {
                Logger2.l(e);
            }
        } else {
            mSeekWhenPrepared = msec;
            if (prepareListener != null) {
                prepareListener.setSeekWhenPrepared(mSeekWhenPrepared);
            }
        }
    }

    public boolean isInPlaybackState() {
        if (myVideoViewCallBack != null && mMediaPlayer != null) {
            int currState = myVideoViewCallBack.getCurrState();
            // Callback states 0, 1 and 6 count as not in playback; any other value counts as in
            // playback.
            return currState != 0 && currState != 1 && currState != 6;
        }
        return false;
    }

    public boolean isPlaying() {
        if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
            try {
                return mMediaPlayer.isPlaying();
            } catch (Exception e) {
                Logger2.l(e);
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean start() {
        Logger2.e(TAG + " start");
        if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
            try {
                mMediaPlayer.start();
                return true;
            } catch (Exception e) {
                Logger2.l(e);
                return false;
            }
        }
        return false;
    }

    /**
     * Only reopens the mIsPrepared guard; the player itself is not prepared again here.
     */
    public void rePlay() {
        mIsPrepared = true;
    }


    public void pause() {
        Logger2.e(TAG + " pause");
        // Unlike most methods here, pause needs only one of mIsPrepared or the playback state.
        if (mMediaPlayer != null && (mIsPrepared || isInPlaybackState())) {
            try {
                mMediaPlayer.pause();
                Logger2.e(TAG + " pause real");
            } catch (Exception e) {
                Logger2.l(e);
            }
        }
    }

    /**
     * Stops by pausing, and only when the player is currently playing; the player keeps its
     * position and is not released.
     */
    public void stop() {
        Logger2.e(TAG + " stop");
        if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
            if (isPlaying()) {
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                    Logger2.l(e);
                }
            }
        }
    }

    /**
     * Clearing mIsPrepared disables all guarded calls until onPrepared or rePlay sets it again.
     */
    public void removeVideoView() {
        Logger2.e(TAG + " removeVideoView");
        mIsPrepared = false;
    }

    /**
     * Pauses, detaches the display, then releases the player, and only after that drops the player
     * and callback references so later calls see null and do nothing.
     */
    public void closePlayer() {
        stop();
        releaseSurface();
        release();
        this.mMediaPlayer = null;
        this.myVideoViewCallBack = null;
        mIsPrepared = false;
    }

    /**
     * Pauses, resets and releases the player but keeps both the mMediaPlayer reference and the
     * callback.
     */
    public void stopPlayback() {
        stop();
        reset();
        release();
    }

    /**
     * Volume Gain Range 0.0 ~ 1.0
     *
     * @param leftVolume
     * @param rightVolume
     */
    public void setVolume(float leftVolume, float rightVolume) {
        // Each channel is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0. Nothing is applied
        // unless the player is prepared and in playback state.
        if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
            if (leftVolume <= 0) {
                leftVolume = 0;
            } else if (leftVolume >= 1) {
                leftVolume = 1;
            }
            if (rightVolume <= 0) {
                rightVolume = 0;
            } else if (rightVolume >= 1) {
                rightVolume = 1;
            }
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Applies full volume or silence to the current player at once and remembers the choice for
     * players that openVideo creates later.
     */
    public void setVolumeMute(boolean isVolumeMute) {
        this.isVolumeMute = isVolumeMute;
        if (mMediaPlayer != null) {
            if (isVolumeMute) {
                mMediaPlayer.setVolume(0, 0);
            } else {
                mMediaPlayer.setVolume(1, 1);
            }
        }
    }

    public int getCachedPercentage() {
        if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
            return mCurrentCachedPercentage;
        } else {
            return 0;
        }
    }

    public int getBufferPercentage() {
        if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
            return mCurrentBufferPercentage;
        } else {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        try {
            if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
                return mMediaPlayer.getVideoWidth();
            } else {
                return 0;
            }
        } catch (Exception e) {
            Logger2.l(e);
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        try {
            if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
                return mMediaPlayer.getVideoHeight();
            } else {
                return 0;
            }
        } catch (Exception e) {
            Logger2.l(e);
            return 0;
        }
    }

    @Override
    public int getPlayerType() {
        // Maps the player's core-type string to a fixed code: the three listed strings give 3, 4
        // and 2, and any other string or a missing player gives 0.
        if (mMediaPlayer == null) {
            return 0;
        }
        String playerType = mMediaPlayer.getPlayerCoreType();
        switch (playerType) {
            case "TAO_BAO":
                return 3;
            case "ALI_YUN":
                return 4;
            case "APOLLO":
                return 2;
            default:
                return 0;
        }
    }

    public int getVideoDisplaySceneMode() {
        return mVideoDisplaySceneMode;
    }

    public void setVideoDisplaySceneMode(int videoDisplaySceneMode) {
        this.mVideoDisplaySceneMode = videoDisplaySceneMode;
    }

    /**
     * Caches the first positive duration. When the player is not ready, or the query throws, the
     * cache is reset and -1 is returned. A prepared player that reports 0 is queried again on
     * every call.
     */
    public int getDuration() {
        if (mMediaPlayer != null && mIsPrepared && isInPlaybackState()) {
            if (mDuration > 0) {
                return mDuration;
            } else {
                try {
                    mDuration = (int) mMediaPlayer.getDuration();
                    return mDuration;
                } catch (Exception e) {
                    Logger2.l(e);
                }
            }
        }
        mDuration = -1;
        return mDuration;
    }

    /**
     * The view itself serves as the surface view.
     */
    public View getSurfaceView() {
        return this;
    }

    @Override
    public void onSurfaceCreated() {
        Logger2.e(TAG + " surfaceCreated mSeekWhenPrepared1 = " + mSeekWhenPrepared);
        notifySurfaceChanged();
    }

    @Override
    public void onSurfaceChanged() {
        notifySurfaceChanged();
    }

    @Override
    public void onSurfaceDestroyed() {
        // Losing the surface detaches the display from the player but leaves the player alive.
        Logger2.e(TAG + " surfaceDestroyed mSeekWhenPrepared1 = " + mSeekWhenPrepared);
        releaseSurface();
    }

    public void releaseSurface() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.releaseDisplay();
            } catch (Exception e) {
                Logger2.l(e);
            }
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.release();
            } catch (Exception e) {
                Logger2.l(e);
            }
        }
    }

    public void reset() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
            } catch (Exception e) {
                Logger2.l(e);
            }
        }
    }

    /**
     * 通知View状态改变  刷新请求
     */
    public void notifySurfaceChanged() {
        // Posted to the main looper so the callback runs on the UI thread. Readiness is checked
        // when the runnable runs, not when it is posted, so a player closed in between produces no
        // call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (myVideoViewCallBack != null
                        && mMediaPlayer != null
                        && mIsPrepared
                        && isInPlaybackState()) {
                    myVideoViewCallBack.surfaceChanged();
                }
            }
        });
    }
}
