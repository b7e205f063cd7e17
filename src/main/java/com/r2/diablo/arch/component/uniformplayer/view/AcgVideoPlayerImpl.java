/*
 * A FrameLayout that wraps an injected UVideoPlayer, renders it into a child TextureView, and
 * turns the player's callbacks into AcgVideoPlayer listener events. Public control calls (start,
 * pause, stop, seek) only queue messages; a private HandlerThread runs the matching *Impl method,
 * which drives the player and posts listener dispatches to the main looper. Flags such as
 * mPrepared, mPlaying, mPaused and mReleased are written both by those handlers and by player
 * callbacks, and isRealVideoStart combines them to choose between resuming the prepared player and
 * resetting and preparing it again. setVideoInfo must supply a URL before start does anything.
 */
package com.r2.diablo.arch.component.uniformplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.norrirel.videoplayer.api.base.UVideoPlayer;
import com.norrirel.videoplayer.api.base.UVideoPlayerCacheConfig;
import com.norrirel.videoplayer.api.base.UVideoPlayerConfig;

import log.Logger2;
import app.resource.ResourceEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback starts muted and looping; the mute flag is applied only once rendering begins or
 * through setMute on a started player.
 */
public class AcgVideoPlayerImpl extends FrameLayout implements AcgVideoPlayer {

    public final static String SHIFT_ERROR_CODE = "537198598";
    /**
     * The wrapped player, supplied by the constructor; every other member assumes it is present.
     */
    private UVideoPlayer mAliyunVodPlayer;
    private UVideoPlayerConfig mPlayerConfig;
    /**
     * The child view the player draws into; its SurfaceTextureListener attaches and detaches
     * mSurface.
     */
    private TextureView mSurfaceView;
    /**
     * Created from the TextureView's SurfaceTexture when it becomes available and released when it
     * is destroyed.
     */
    private Surface mSurface;

    /**
     * The six message codes are consecutive values starting at this object's hashCode; for a
     * hashCode of 1000 they are 1000 through 1005. Field initializers run before the constructor
     * body, so they are set before init builds the handler.
     */
    private int MSG_GET_POSITION = hashCode();
    private int MSG_START = MSG_GET_POSITION + 1;
    private int MSG_PAUSE = MSG_GET_POSITION + 2;
    private int MSG_STOP = MSG_GET_POSITION + 3;
    private int MSG_SEEK = MSG_GET_POSITION + 4;
    private int MSG_SEEK_LIVE = MSG_GET_POSITION + 5;

    /**
     * Set in onPrepared and cleared in stopImpl; together with mPlaying or mPaused it decides
     * whether start resumes or prepares again.
     */
    private boolean mPrepared = false;
    private boolean mPlaying = false;

    /**
     * True between the player's loading-begin and loading-end callbacks.
     */
    private boolean mUnderBuffer = false;
    private boolean mVoiceMute = false;
    /**
     * Position held back until playback has really started; -1 means no pending seek.
     */
    private long mSeek = -1;
    private boolean mSeekError = false;
    private String mVideoUrl;
    private String mVideoShiftUrl;
    /**
     * The Chinese note says this flag marks playback of the look-back (shift) stream.
     */
    private boolean isShiftLive;//是否回看
    /**
     * The note says isLiving together with isShiftLive means a live stream with look-back.
     */
    private boolean isLiving;//是否在直播，当isLiving 且 isShiftLive时认为是直播有回看

    /**
     * Timeline URL passed with the shift data source; taken from the entry's tag.
     */
    private String mShiftTimelineUrl;

    /**
     * Listeners are added without duplicates and notified in insertion order.
     */
    private final List<AcgVideoPlayer.OnVideoEventListener> mListeners = new ArrayList<>();

    @SuppressLint("HandlerLeak")

    private Handler mHandler;
    /**
     * Handler on the main looper; *Impl methods use it so listener callbacks they trigger run on
     * the UI thread.
     */
    private Handler mMainHandler;
    /**
     * Worker thread whose looper backs mHandler; it is started in init, so it must exist before
     * init is called.
     */
    private HandlerThread mHandlerThread;

    /**
     * Set by stopImpl and cleared by every start path; while set, isRealVideoStart is false.
     */
    private boolean mReleased;
    /**
     * Kept true after pauseImpl so that isRealVideoStart stays true when the state change clears
     * mPlaying, letting the next start resume instead of preparing again.
     */
    private boolean mPaused;

    /**
     * Last percentage reported by the player's loading-progress callback; reset to 0 by stopImpl.
     */
    private int mBufferPercentage;
    /**
     * Updated only by onInfo code 2, not by querying the player.
     */
    private long mCurrentPosition;

    /**
     * Without a config, init builds one with the defaults from setupPlayerConfig.
     */
    public AcgVideoPlayerImpl(@NonNull Context context, UVideoPlayer player) {
        super(context);

        mHandlerThread = new HandlerThread("AliyunThread");
        mMainHandler = new Handler(Looper.getMainLooper());

        mAliyunVodPlayer = player;

        init();
    }

    /**
     * mPlayerConfig is assigned before init so that init applies this config instead of building
     * the default one.
     */
    public AcgVideoPlayerImpl(@NonNull Context context, UVideoPlayer player, UVideoPlayerConfig config) {
        super(context);

        mHandlerThread = new HandlerThread("AliyunThread");
        mMainHandler = new Handler(Looper.getMainLooper());

        mAliyunVodPlayer = player;
        mPlayerConfig = config;

        init();
    }

    /**
     * Turns a player state code into a name for logging only; unknown codes are printed as
     * numbers.
     */
    private String convertState(int state) {
        switch (state) {
            case 0:
                return "idle";
            case 1:
                return "initalized";
            case 3:
                return "started";
            case 4:
                return "paused";
            case 5:
                return "stopped";
            case 6:
                return "completion";
            case 7:
                return "error";
            case 2:
                return "prepared";
            default:
                return String.valueOf(state);
        }
    }

    /**
     * Every dispatch method below calls each registered listener in turn on the calling thread;
     * none of them switches threads itself.
     */
    private void dispatchBufferingUpdate(int percent) {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoBufferingUpdate(this, percent);
        }
    }

    private void dispatchCompletion() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoCompletion(this);
        }
    }

    private void dispatchError(String code, String message) {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoError(this, code, message);
        }
    }

    private void dispatchLoadingEnd() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoLoadingEnd(this);
        }
    }

    private void dispatchLoadingStart() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoLoadingStart(this);
        }
    }

    private void dispatchPause() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoPause(this);
        }
    }

    private void dispatchPositionUpdate() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoPositionUpdate(this);
        }
    }

    private void dispatchPrepared() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoPrepared(this);
        }
    }

    private void dispatchRealStart() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoRealStart(this);
        }
    }

    private void dispatchSeek() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoSeek(this);
        }
    }

    private void dispatchSeekComplete() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoSeekComplete(this);
        }
    }

    private void dispatchSeekLiveCompleted(long t) {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoShiftSeekLiveCompletion(t);
        }
    }

    /**
     * 时移直播更新回调
     */
    private void dispatchShiftLiveUpdater(long currentLiveTime, long liveStartTime, long ttlEndLiveTime) {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoShiftUpdater(currentLiveTime, liveStartTime, ttlEndLiveTime);
        }
    }

    private void dispatchStart() {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoStart(this);
        }
    }

    private void dispatchStateChange(int state) {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoStateChanged(this, state);
        }
    }

    private void dispatchVoiceMuteChanged(boolean voiceMute) {
        for (AcgVideoPlayer.OnVideoEventListener listener : mListeners) {
            listener.onVideoVoiceMuteChanged(this, voiceMute);
        }
    }

    /**
     * Runs on the worker thread: posts one position update to the main thread, then schedules
     * itself again 1000 ms later, so updates repeat once a second until stopGetPosition removes
     * the pending message.
     */
    private void getPositionImpl() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchPositionUpdate();
            }
        });

        mHandler.sendEmptyMessageDelayed(MSG_GET_POSITION, 1000);
    }

    /**
     * Builds the view, registers all player callbacks, sets up caching and config, and finally
     * starts the worker thread and its handler; the message codes used by the handler are already
     * set.
     */
    private void init() {
        mSurfaceView = new TextureView(getContext());
        addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Silent until onRenderingStart applies mVoiceMute.
        mAliyunVodPlayer.setVolume(0);
        mAliyunVodPlayer.setLooping(true);
        // Attaches the player to a Surface only while the TextureView has one, and redraws when
        // the surface appears or resizes so the current frame is shown.
        mSurfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                Logger2.log("AcgVideoPlayer onSurfaceTextureAvailable width = " + width + " height = " + height);
                mSurface = new Surface(surface);
                mAliyunVodPlayer.setSurface(mSurface);
                mAliyunVodPlayer.redraw();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                mAliyunVodPlayer.redraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The player is detached from the Surface before it is released. Returning true
                // means TextureView releases the SurfaceTexture itself.
                mAliyunVodPlayer.setSurface(null);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        mAliyunVodPlayer.enableLog(false);

        // Preparing leads straight to playback: once prepared the player is started here, before
        // listeners hear onVideoPrepared.
        mAliyunVodPlayer.setOnPreparedListener(new UVideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Logger2.log("AcgVideoPlayer onPrepared width = " + mAliyunVodPlayer.getVideoWidth() + " height = " +
                        "" + mAliyunVodPlayer.getVideoHeight() + " swidth = " + mSurfaceView.getWidth() + " sheight = " + mSurfaceView.getHeight());
                mPrepared = true;
                // For a live stream without look-back, a redraw is forced before starting.
                if (!isShiftLive && isLiving) {
                    mAliyunVodPlayer.redraw();
                }
                mAliyunVodPlayer.start();
                dispatchPrepared();
            }
        });

        mAliyunVodPlayer.setOnVideoSizeChangedListener(new UVideoPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {
                Logger2.log("AcgVideoPlayer onVideoSizeChanged width = " + width + " height = " + height);
            }
        });

        // Forwards the error code as a string and the extra text as the listener's message; the
        // third argument is only logged.
        mAliyunVodPlayer.setOnErrorListener(new UVideoPlayer.OnErrorListener() {
            @Override
            public void onError(int code, String extra, String message) {
                Logger2.log("AcgVideoPlayer onError " + code + " " + extra + " " + message);
                mSeekError = false;
                mPlaying = false;
                dispatchError(String.valueOf(code), extra);
            }
        });

        mAliyunVodPlayer.setOnCompletionListener(new UVideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Logger2.log("AcgVideoPlayer onCompletion");
                dispatchCompletion();
            }
        });

        // First rendered frame: applies any seek stored in mSeek (seekTo ignores -1), applies the
        // mute flag as volume 0 or 1, then begins the once-per-second position updates.
        mAliyunVodPlayer.setOnRenderingStartListener(new UVideoPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                Logger2.log("AcgVideoPlayer onRenderingStart, mSeek:" + mSeek + " mVoiceMute:" + mVoiceMute);
                // Example: seekTo(5000) before preparing stores mSeek = 5000; here it is sent
                // again, and 200 ms later seekImpl seeks for real if state 3 has been reached and
                // resets mSeek to -1.
                seekTo(mSeek);
                mAliyunVodPlayer.setVolume(mVoiceMute ? 0 : 1);
                dispatchRealStart();
                startGetPosition();
            }
        });


        mAliyunVodPlayer.setOnSeekCompleteListener(new UVideoPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                Logger2.log("AcgVideoPlayer onSeekComplete");
                dispatchSeekComplete();
            }
        });

        mAliyunVodPlayer.setOnSeekLiveCompletionListener(new UVideoPlayer.OnSeekLiveCompletionListener() {
            @Override
            public void onSeekLiveCompletion(long t) {
                Logger2.log("AcgVideoPlayer setOnSeekLiveCompletionListener " + t);
                dispatchSeekLiveCompleted(t);
            }
        });

        // Passes the player's current, start and end live times through to listeners without
        // change.
        mAliyunVodPlayer.setOnTimeShiftUpdaterListener(new UVideoPlayer.OnTimeShiftUpdaterListener() {
            @Override
            public void onUpdater(long currentLiveTime, long liveStartTime, long ttlEndLiveTime) {
                Logger2.log("AcgVideoPlayer setOnTimeShiftUpdaterListener currentLiveTime:" + currentLiveTime + "," + "shiftStartTime:" + liveStartTime + ",shiftEndTime:" + ttlEndLiveTime);
                dispatchShiftLiveUpdater(currentLiveTime, liveStartTime, ttlEndLiveTime);
            }
        });

        // Loading callbacks keep mUnderBuffer and mBufferPercentage in step with what listeners
        // are told.
        mAliyunVodPlayer.setOnLoadingStatusListener(new UVideoPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                Logger2.log("AcgVideoPlayer onLoadingBegin");
                mUnderBuffer = true;
                dispatchLoadingStart();
            }

            @Override
            public void onLoadingEnd() {
                Logger2.log("AcgVideoPlayer onLoadingEnd");
                mUnderBuffer = false;
                dispatchLoadingEnd();
            }

            @Override
            public void onLoadingProgress(int i, float v) {
                Logger2.log("AcgVideoPlayer onLoadingProgress " + i + " " + v);
                mBufferPercentage = i;
                dispatchBufferingUpdate(i);
            }
        });

        // Because mPlaying feeds isRealVideoStart, start and seek take their direct path only
        // after this callback has reported state 3 or after a pause.
        mAliyunVodPlayer.setOnStateChangedListener(new UVideoPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                Logger2.log("AcgVideoPlayer onStateChanged:" + convertState(state));
                // State 3 is the only state that sets mPlaying and clears a seek error. Every
                // other state clears mPlaying.
                if (state == 3) {
                    mPlaying = true;
                    mSeekError = false;
                } else {
                    mPlaying = false;
                }

                dispatchStateChange(state);
            }
        });

        // Info code 2 carries the playback position used by getCurrentPosition; the log strings
        // for codes 109 and 110 say cache succeeded or failed.
        mAliyunVodPlayer.setOnInfoListener(new UVideoPlayer.OnInfoListener() {
            @Override
            public void onInfo(int code, long extra, String protocol) {
                if (code == 2) {
                    mCurrentPosition = extra;
                } else if (code == 109) {
                    Logger2.log("AcgVideoPlayer 缓存成功");
                } else if (code == 110) {
                    Logger2.log("AcgVideoPlayer 缓存失败 " + protocol);
                }
            }
        });

        // Cache lives in a subfolder of the app's files directory and is limited to 180 in
        // duration and 500 in size, per the mMaxDurationS and mMaxSizeMB fields.
        File cacheDir = new File(getContext().getFilesDir(), "aliyun_video_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        UVideoPlayerCacheConfig cacheConfig = new UVideoPlayerCacheConfig();
        cacheConfig.mEnable = true;
        cacheConfig.mMaxDurationS = 180;
        cacheConfig.mDir = cacheDir.getAbsolutePath();
        cacheConfig.mMaxSizeMB = 500;
        mAliyunVodPlayer.setCacheConfig(cacheConfig);

        // The default config is built only when the constructor supplied none.
        if (mPlayerConfig == null) {
            mPlayerConfig = new UVideoPlayerConfig();
            setupPlayerConfig(mPlayerConfig);
        }
        mAliyunVodPlayer.setConfig(mPlayerConfig);
        mAliyunVodPlayer.setVideoScalingMode(1);

        // The thread must be started before getLooper is called, or the handler would have no
        // looper to use.
        mHandlerThread.start();
        // Maps each message code to its *Impl method; a start picks the live-shift path whenever
        // isLiving is set, whatever isShiftLive says.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_GET_POSITION) {
                    getPositionImpl();
                } else if (msg.what == MSG_START) {
                    if (isLiving) {
                        startLiveShiftImpl();
                    } else {
                        startImpl();
                    }
                } else if (msg.what == MSG_PAUSE) {
                    pauseImpl();
                } else if (msg.what == MSG_STOP) {
                    stopImpl();
                } else if (msg.what == MSG_SEEK) {
                    seekImpl((Long) msg.obj);
                } else if (msg.what == MSG_SEEK_LIVE) {
                    seekLiveImpl((Long) msg.obj);
                }
            }
        };
    }

    /**
     * True only when the player exists, has not been stopped, has been prepared, and is either
     * playing or paused; otherwise a start must reset and prepare again.
     */
    private boolean isRealVideoStart() {
        return mAliyunVodPlayer != null && !mReleased && mPrepared &&
                (
                        mPlaying || mPaused
                );
    }

    /**
     * Pauses only a playing player, but always stops position updates and notifies listeners of a
     * pause.
     */
    private void pauseImpl() {
        if (isPlaying()) {
            mAliyunVodPlayer.pause();
            // Keeps isRealVideoStart true after mPlaying is cleared, so start resumes this player.
            mPaused = true;
        }
        stopGetPosition();

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchPause();
            }
        });
    }

    /**
     * Seeks now if playback has really started; otherwise the position is kept in mSeek for
     * onRenderingStart to apply, replacing any earlier pending seek.
     */
    private void seekImpl(long seek) {
        boolean realStart = isRealVideoStart();
        if (realStart) {
            mAliyunVodPlayer.seekTo(seek);
            mSeek = -1;
        } else {
            mSeek = seek;
        }
        Logger2.log("AcgVideoPlayer seek " + seek + " realStart:" + realStart);
    }

    /**
     * Seeks the player to a live time and marks it as running (not released, not paused) before
     * telling listeners playback started.
     */
    private void seekLiveImpl(long time) {
        if (mAliyunVodPlayer != null) {
            Logger2.log("AcgVideoPlayer ### seekToLiveTime" + time);
            mAliyunVodPlayer.seekToLiveTime(time);
        }
        mReleased = false;
        mPaused = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchStart();
            }
        });
        Logger2.log("AcgVideoPlayer seekLive " + time);
    }

    /**
     * Default tuning used only when no config was passed in; the trailing note says
     * mStartBufferDuration is the first-start buffer time in ms.
     */
    private void setupPlayerConfig(UVideoPlayerConfig config) {
        config.mNetworkTimeout = 10000;
        config.mNetworkRetryCount = 2;
        config.mMaxDelayTime = 8000;
        config.mClearFrameWhenStop = true;
        config.mStartBufferDuration = 250;//首次起播缓存时间(ms)
    }

    /**
     * Starts the repeating position cycle handled by getPositionImpl.
     */
    private void startGetPosition() {
        mHandler.sendEmptyMessage(MSG_GET_POSITION);
    }

    /**
     * Does nothing while no URL has been set through setVideoInfo.
     */
    private void startImpl() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        // A prepared player that is playing or paused is simply resumed and the position cycle
        // restarted.
        if (isRealVideoStart()) {
            mAliyunVodPlayer.start();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchRealStart();
                }
            });
            startGetPosition();
        } else {
            // Otherwise the player is reset and prepared from mVideoUrl; playback then starts in
            // onPrepared and rendering in onRenderingStart.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchLoadingStart();
                }
            });
            mAliyunVodPlayer.reset();
            Logger2.log("AcgVideoPlayer ### isShiftLive：+" + isShiftLive + ",url:" + mVideoUrl);
            mAliyunVodPlayer.setDataSource(mVideoUrl);
            mAliyunVodPlayer.prepare();
            if (isLiving){
                mAliyunVodPlayer.redraw();
            }
        }
        // Both branches end by clearing released and paused and reporting a start to listeners.
        mReleased = false;
        mPaused = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchStart();
            }
        });
    }

    /**
     * Same flow as startImpl, but a fresh prepare uses the live-shift data source.
     */
    private void startLiveShiftImpl() {
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        if (isRealVideoStart()) {
            mAliyunVodPlayer.start();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchRealStart();
                }
            });
            startGetPosition();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchLoadingStart();
                }
            });
            // With look-back the shift URL is played, otherwise the main URL; the timeline URL is
            // passed in both cases.
            String url = isShiftLive ? mVideoShiftUrl : mVideoUrl;
            String timelineUrl = mShiftTimelineUrl;
            Logger2.log("AcgVideoPlayer ### isShiftLive：+" + isShiftLive + ",url:" + url + "\n timelineUrl=" + timelineUrl);
            mAliyunVodPlayer.reset();
            mAliyunVodPlayer.setLiveShiftDataSource(url, timelineUrl, "", "", "");
            mAliyunVodPlayer.prepare();
            // Only the plain live stream is redrawn right after prepare.
            if (!isShiftLive) {
                mAliyunVodPlayer.redraw();
            }
        }
        mReleased = false;
        mPaused = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatchStart();
            }
        });
    }

    /**
     * Removes the pending message that keeps getPositionImpl repeating.
     */
    private void stopGetPosition() {
        mHandler.removeMessages(MSG_GET_POSITION);
    }

    /**
     * After this isRealVideoStart is false, so the next start resets and prepares again; any
     * pending seek and buffer percentage are discarded.
     */
    private void stopImpl() {
        mAliyunVodPlayer.stop();
        mReleased = true;
        mPrepared = false;
        mPaused = false;
        mBufferPercentage = 0;
        mSeek = -1;

        // Stopping position updates is queued on the main thread rather than done here on the
        // worker thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                stopGetPosition();
            }
        });
    }

    @Override
    public void addVideoEventListener(OnVideoEventListener onVideoEventListener) {
        // A listener already present is not added twice.
        if (!mListeners.contains(onVideoEventListener)) {
            mListeners.add(onVideoEventListener);
        }
    }

    @Override
    public void clearVideoEventListeners() {
        mListeners.clear();
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public long getCurrentLiveTime() {
        if (mAliyunVodPlayer != null)
            return mAliyunVodPlayer.getCurrentLiveTime();
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        // Returns the value cached from onInfo code 2, not a fresh query of the player.
        return mCurrentPosition;
    }

    @Override
    public long getCurrentTime() {
        if (mAliyunVodPlayer != null)
            return mAliyunVodPlayer.getCurrentTime();
        return 0;
    }

    /**
     * Asks the player directly on the calling thread.
     */
    @Override
    public long getDuration() {
        return mAliyunVodPlayer.getDuration();
    }

    /**
     * No cache file path is given for any URL; getRotate and getVideoRotation likewise always
     * report 0.
     */
    @Override
    public String getCacheFilePath(String url) {
        return "";
    }

    @Override
    public int getRotate() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (mAliyunVodPlayer != null) {
            return mAliyunVodPlayer.getVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoWidth() {
        if (mAliyunVodPlayer != null) {
            return mAliyunVodPlayer.getVideoWidth();
        }
        return 0;
    }


    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public boolean isRealStart() {
        return isRealVideoStart();
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public boolean isVoiceMute() {
        return mVoiceMute;
    }

    /**
     * Public controls only queue a message; the work happens later on the worker thread, so state
     * flags are not yet updated when these return.
     */
    @Override
    public void pause() {
        mHandler.sendEmptyMessage(MSG_PAUSE);
    }

    @Override
    public void redraw() {
        mAliyunVodPlayer.redraw();
    }

    @Override
    public void removeVideoEventListener(OnVideoEventListener onVideoEventListener) {
        mListeners.remove(onVideoEventListener);
    }

    @Override
    public void seekTo(long seek) {
        // Negative positions are ignored, which also makes the -1 "no pending seek" value a no-op
        // when onRenderingStart calls this.
        if (seek < 0) {
            return;
        }
        // Delayed 200 ms; the live-time seek below uses 100 ms.
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_SEEK, seek), 200);
    }

    @Override
    public void seekToLiveTime(long time) {
        if (time < 0) {
            return;
        }
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_SEEK_LIVE, time), 100);
    }

    /**
     * Changes the shared config object and applies it to the player again.
     */
    @Override
    public void setClearFrameWhenStop(boolean clear) {
        Logger2.log("AcgVideoPlayer setClearFrameWhenStop flag:" + clear);
        if (mAliyunVodPlayer != null && mPlayerConfig != null) {
            mPlayerConfig.mClearFrameWhenStop = clear;
            mAliyunVodPlayer.setConfig(mPlayerConfig);
        }
    }

    @Override
    public void setLoop(boolean flag) {
        if (mAliyunVodPlayer != null)
            mAliyunVodPlayer.setLooping(flag);
    }

    /**
     * The flag is always stored and reported to listeners, but volume is changed only on a started
     * player; otherwise onRenderingStart applies it later.
     */
    @Override
    public void setMute(boolean isMute) {
        if (isRealVideoStart()) {
            mAliyunVodPlayer.setVolume(isMute ? 0 : 1);
        }

        mVoiceMute = isMute;
        dispatchVoiceMuteChanged(isMute);
        Logger2.log("AcgVideoPlayer setMute mute:" + isMute);
    }

    @Override
    public void setRotate(int rotate) {
    }

    @Override
    public void setScaleType(int scaleType) {
        if (mAliyunVodPlayer != null)
            mAliyunVodPlayer.setVideoScalingMode(scaleType);
    }

    /**
     * Runs on the calling thread, not the worker thread: it resets the player and sets the shift
     * source and timeline URL, without preparing or changing isShiftLive.
     */
    @Override
    public void setShiftLive() {
        if (mAliyunVodPlayer != null){
            String url = mVideoShiftUrl;
            String timelineUrl = mShiftTimelineUrl;
            Logger2.log("AcgVideoPlayer ### isShiftLive：+" + isShiftLive + ",url:" + url + "\n timelineUrl=" + timelineUrl);
            mAliyunVodPlayer.reset();
            mAliyunVodPlayer.setLiveShiftDataSource(url, timelineUrl, "", "", "");
        }
    }

    @Override
    public int getVideoRotation() {
        return 0;
    }

    @Override
    public View getVideoView() {
        return this;
    }

    /**
     * Returns true when the entry is accepted as new video info; false for a null entry, an empty
     * key, or an entry equal to the current one.
     */
    @Override
    public boolean setVideoInfo(ResourceEntry entry) {
        // Entry fields map as key to video URL, iconUrl to shift URL, tag to timeline URL, pending
        // to isShiftLive and complete to isLiving.
        if (entry == null || TextUtils.isEmpty(entry.key)) {
            return false;
        }
        // With no URL set yet, the entry is taken without stopping anything.
        if (TextUtils.isEmpty(mVideoUrl)) {
            mVideoUrl = entry.key;
            mVideoShiftUrl = entry.iconUrl;
            mShiftTimelineUrl = entry.tag;
            isShiftLive = entry.pending;
            isLiving = entry.complete;
            return true;
        } else {
            // Timeline URLs count as equal when both are empty, or both are non-empty and equal; a
            // change in key, either flag or the timeline URL makes the entry new.
            if (mVideoUrl.equals(entry.key)
                    && isShiftLive == entry.pending
                    && isLiving == entry.complete
                    && ((!TextUtils.isEmpty(mShiftTimelineUrl) || TextUtils.isEmpty(entry.tag)) && (TextUtils.isEmpty(mShiftTimelineUrl) || !TextUtils.isEmpty(entry.tag)) && (TextUtils.isEmpty(mShiftTimelineUrl) || TextUtils.isEmpty(entry.tag) || mShiftTimelineUrl.equals(entry.tag)))
                    ) {
                return false;
            }

            // stop only queues MSG_STOP, so the fields below are replaced before stopImpl runs on
            // the worker thread.
            stop();
            mVideoUrl = entry.key;
            mVideoShiftUrl = entry.iconUrl;
            mShiftTimelineUrl = entry.tag;
            isShiftLive = entry.pending;
            isLiving = entry.complete;
            return true;
        }
    }

    @Override
    public void start() {
        mHandler.sendEmptyMessage(MSG_START);
    }

    /**
     * Queued like the other controls; see stopImpl for the state it resets.
     */
    @Override
    public void stop() {
        mHandler.sendEmptyMessage(MSG_STOP);
    }

}
