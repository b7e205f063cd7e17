/*
 * Adapts android.media.MediaPlayer to the wrapper API through AbstractMediaPlayerWrapper. One
 * InternalListener takes all seven MediaPlayer callbacks and forwards them through the base class
 * notify methods. Flags track whether the player is prepared, released, or was asked to pause or
 * stop. onPrepared uses these flags to choose between auto-starting and honouring a pause or stop
 * that came first. reset and release clear the flags, close any MediaDataSource and re-attach the
 * internal listeners.
 */
package com.r2.diablo.arch.component.uniformplayer.wrapper;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import log.Logger2;

/**
 * A simple proxy for MediaPlayer.
 */
public class SystemMediaPlayerWrapper extends AbstractMediaPlayerWrapper {
    /**
     * Final, so release() does not replace it; of the methods here, only setDisplay checks
     * mIsReleased before using it.
     */
    private final MediaPlayer mInternalMediaPlayer;

    /**
     * One adapter object is registered for every callback type.
     */
    private final InternalListener mInternalListenerAdapter;
    /**
     * Closed and cleared by releaseMediaDataSource during reset and release.
     */
    private MediaDataSource mMediaDataSource;
    /**
     * Only setDataSource(String) sets this; the Context/Uri overloads leave it unchanged, so
     * getDataSource returns the last string path or null.
     */
    private String mDataSource;

    private boolean mIsReleased;
    /**
     * Set by onPrepared and cleared by reset and release; until it is set, getDuration returns 0
     * and seekTo is dropped.
     */
    private boolean mIsPrepared;
    /**
     * mHasPause and mHasStop record pause or stop requests so that onPrepared does not auto-start
     * afterwards; start, reset and release clear them.
     */
    private boolean mHasPause = false;
    private boolean mHasStop = false;

    /**
     * Guards creation of the player and setDisplay's check of mIsReleased.
     */
    private final Object mInitLock = new Object();

    public SystemMediaPlayerWrapper() {
        synchronized (mInitLock) {
            mInternalMediaPlayer = new MediaPlayer();
        }
        // Sets music as the default stream; setAudioStreamType can change it before preparing.
        mInternalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mInternalListenerAdapter = new InternalListener(this);
        // explicitly attach all the listeners.
        attachInternalListeners();
    }


    /**
     * Also runs in reset and release right after resetListeners(), so the MediaPlayer's callbacks
     * point at the adapter again.
     */
    private void attachInternalListeners() {
        mInternalMediaPlayer.setOnPreparedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnBufferingUpdateListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnCompletionListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnSeekCompleteListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnVideoSizeChangedListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnErrorListener(mInternalListenerAdapter);
        mInternalMediaPlayer.setOnInfoListener(mInternalListenerAdapter);
    }

    private void releaseMediaDataSource() {
        if (mMediaDataSource != null) {
            // A close failure is printed, not thrown, so reset and release still go on to clear
            // the field and re-attach listeners.
            try {
                mMediaDataSource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaDataSource = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        // MediaPlayer throws IllegalStateException in invalid states; that is logged here and
        // reported as position 0.
        try {
            return mInternalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            Logger2.error(e);
        }
        return 0;
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public long getDuration() {
        // Returns 0 before preparation and when MediaPlayer throws.
        if (mIsPrepared) {
            try {
                return mInternalMediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                Logger2.error(e);
            }
            return 0;
        }
        return 0;
    }

    /**
     * Calls made straight on this object bypass the flags kept here.
     */
    public MediaPlayer getInternalMediaPlayer() {
        return mInternalMediaPlayer;
    }

    @Override
    public int getVideoHeight() {
        return mInternalMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return mInternalMediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isLooping() {
        return mInternalMediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        try {
            return mInternalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            Logger2.error(e);
        }
        return false;
    }

    @Override
    public void pause() throws IllegalStateException {
        mInternalMediaPlayer.pause();
        // Set only after MediaPlayer.pause() returns, so a thrown exception leaves the flag
        // unchanged.
        mHasPause = true;
    }

    @Override
    public void prepareAsync() {
        try {
            // Failures are logged and reported through the error listener instead of thrown.
            mInternalMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // The error is reported with MEDIA_ERROR_UNKNOWN and extra 0.
            notifyOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void release() {
        // explicitly reset to INITIALIZED state.
        mIsPrepared = false;
        // Set before releasing the player, so a later setDisplay no longer forwards to it; nothing
        // here clears it again.
        mIsReleased = true;
        mHasPause = false;
        mHasStop = false;
        mInternalMediaPlayer.release();
        releaseMediaDataSource();
        resetListeners();
        attachInternalListeners();
    }

    @Override
    public void releaseDisplay() {
        // Detaches the surface holder by passing null; this does nothing once released.
        setDisplay(null);
    }

    @Override
    public void reset() {
        // explicitly reset to INITIALIZED state.
        mIsPrepared = false;
        mHasPause = false;
        mHasStop = false;
        try {
            mInternalMediaPlayer.reset();
        } catch (IllegalStateException e) {
            // A failed reset is logged so that the data source cleanup and listener re-attachment
            // still run.
            Logger2.error(e);
        }
        releaseMediaDataSource();
        resetListeners();
        attachInternalListeners();
    }

    @Override
    public void seekTo(long pos) throws IllegalStateException {
        // only when prepared we can operate the MediaPlayer.
        if (mIsPrepared) {
            // A seek before preparation is dropped, not queued; MediaPlayer.seekTo takes int
            // milliseconds, so pos is narrowed.
            mInternalMediaPlayer.seekTo((int) pos);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        mInternalMediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(context, uri);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mInternalMediaPlayer.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mDataSource = path;
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
            mInternalMediaPlayer.setDataSource(uri.getPath());
        } else {
            mInternalMediaPlayer.setDataSource(path);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        synchronized (mInitLock) {
            if (!mIsReleased) {
                mInternalMediaPlayer.setDisplay(sh);
            }
        }
    }

    @Override
    public void setLooping(boolean looping) {
        mInternalMediaPlayer.setLooping(looping);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mInternalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface) {
        mInternalMediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mInternalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() throws IllegalStateException {
        mInternalMediaPlayer.start();
        // Clearing both flags means an earlier pause or stop no longer holds back the auto-start
        // in onPrepared.
        mHasPause = false;
        mHasStop = false;
    }

    @Override
    public void stop() throws IllegalStateException {
        mInternalMediaPlayer.stop();
        mHasStop = true;
    }

    @Override
    public String getPlayerCoreType() {
        // Tells this wrapper apart from others, e.g. SAFE for the no-op one.
        return "SYSTEM";
    }

    @Override
    public void addExtStat(Map<String, String> stat) {
        
    }

    /**
     * Non-static inner class that calls the outer notify methods directly; each callback first
     * checks its weak reference and does nothing, or returns false, once the wrapper is gone.
     */
    public class InternalListener implements
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener {

        public final WeakReference<SystemMediaPlayerWrapper> wrapperRef;

        public InternalListener(SystemMediaPlayerWrapper wrapper) {
            wrapperRef = new WeakReference<>(wrapper);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            SystemMediaPlayerWrapper wrapper = wrapperRef.get();
            if (wrapper == null) {
                return;
            }
            notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            SystemMediaPlayerWrapper wrapper = wrapperRef.get();
            if (wrapper == null) {
                return;
            }
            notifyOnCompletion();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            SystemMediaPlayerWrapper wrapper = wrapperRef.get();
            if (wrapper == null) {
                return false;
            }
            // By the MediaPlayer contract, returning false here makes MediaPlayer also call
            // onCompletion.
            return notifyOnError(what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            SystemMediaPlayerWrapper wrapper = wrapperRef.get();
            if (wrapper == null) {
                return false;
            }
            return notifyOnInfo(what, extra);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            SystemMediaPlayerWrapper wrapper = wrapperRef.get();
            if (wrapper == null) {
                return;
            }
            // A pending stop or pause is applied and notifyOnPrepared is skipped. Only with
            // neither flag set does the player start and then notify, so listeners see a player
            // that is already playing.
            mIsPrepared = true;
            if(mHasStop) {
                mInternalMediaPlayer.stop();
            }else if(mHasPause) {
                mInternalMediaPlayer.pause();
            }else {
                start();
                notifyOnPrepared();
            }
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            SystemMediaPlayerWrapper wrapper = wrapperRef.get();
            if (wrapper == null) {
                return;
            }
            notifyOnSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            SystemMediaPlayerWrapper wrapper = wrapperRef.get();
            if (wrapper == null) {
                return;
            }
            // MediaPlayer gives only width and height, so the last two arguments are fixed at 1
            // and 1.
            notifyOnVideoSizeChanged(width, height, 1, 1);
        }
    }
}
