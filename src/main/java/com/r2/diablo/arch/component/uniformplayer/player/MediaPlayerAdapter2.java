/*
 * Wraps an IMediaPlayerWrapper so that each control call goes to the wrapper first and then
 * updates an integer state and the MediaPlayerStat. resetStateListeners installs callbacks on the
 * wrapper that turn its events into state changes, stat reports and dispatches. Each event reaches
 * every IPlayerListener in playerListeners first, then the single listener set for that event
 * type. State values as set here: 0 after construction or reset, 1 after prepareAsync, 2 when
 * rendering starts, buffering ends or start resumes, 3 while buffering, 4 after pause, 5 after
 * stop, 6 after completion or seek complete, and 8 after an error.
 */
package com.r2.diablo.arch.component.uniformplayer.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norrirel.videoplayer.api.IMediaPlayer;
import com.norrirel.videoplayer.api.IMediaPlayerWrapper;
import com.norrirel.videoplayer.api.IPlayerListener;
import com.r2.diablo.arch.component.uniformplayer.stat.MediaPlayerStat;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

/**
 * IMediaPlayer adapter over an IMediaPlayerWrapper that tracks the playback state,
 * dispatches events to the registered listeners and reports playback stats.
 */

public class MediaPlayerAdapter2 implements IMediaPlayer {

    private IMediaPlayerWrapper wrapper;
    private MediaPlayerStat stat;
    /**
     * -1 exists only before the constructor body runs; setState(0) there dispatches a change from
     * -1 to 0 that no listener hears, because none is registered yet.
     */
    private int state = -1;
    /**
     * Seek target remembered while state is 0 or 1 and replayed once in onPrepared; 0 means none,
     * so a seek to 0 is never replayed.
     */
    public long pendingSeekPosition;
    /**
     * Set true when rendering starts and false again only by resetState; it gates the buffering
     * states and lets start move state 1 to 2.
     */
    private boolean pendingStart = false;

    public OnBufferingUpdateListener bufferingUpdateListener;
    public OnCompletionListener completionListener;
    public OnErrorListener errorListener;
    public OnInfoListener infoListener;
    public OnPreparedListener preparedListener;
    public OnSeekCompleteListener seekCompleteListener;
    public OnStateChangedListener stateChangedListener;
    public OnVideoSizeChangedListener videoSizeChangedListener;
    /**
     * A HashSet, so a listener added twice is stored once and the call order among these listeners
     * is unspecified.
     */
    public HashSet<IPlayerListener> playerListeners = new HashSet<>();

    /**
     * Last volume passed to setVolume, restored by setVolumeMute(false); muting leaves these
     * values unchanged.
     */
    public float volumeLeft = 1.0f;
    public float volumeRight = 1.0f;

    /**
     * Wrapper callbacks are installed and state set to 0 before any listener can be registered.
     */
    public MediaPlayerAdapter2(IMediaPlayerWrapper wrapper) {
        this.wrapper = wrapper;
        stat = new MediaPlayerStat(this);

        resetStateListeners();
        setState(0);
    }

    @Override
    public void addExtStat(Map<String, String> extMap) {
        wrapper.addExtStat(extMap);
        stat.setExtStat(extMap);
    }

    /**
     * Clears only this adapter's listeners; the callbacks installed on the wrapper stay, so
     * wrapper events still update state and stats.
     */
    @Override
    public void clearListeners() {
        bufferingUpdateListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        preparedListener = null;
        seekCompleteListener = null;
        stateChangedListener = null;
        videoSizeChangedListener = null;
        playerListeners.clear();
    }

    /**
     * Iterates the live set, so a listener must not register or unregister during this callback or
     * the HashSet iterator throws ConcurrentModificationException; the same holds for the info,
     * prepared, seek complete, video size, rendering and state dispatches.
     */
    public void dispatchBufferingUpdate(int percent) {
        for (IPlayerListener l : playerListeners) {
            l.onBufferingUpdate(this, percent);
        }

        OnBufferingUpdateListener l = bufferingUpdateListener;
        if (l != null) {
            l.onBufferingUpdate(this, percent);
        }
    }

    public void dispatchCompletion() {
        // Iterates a copy, so listeners may unregister themselves or others during onCompletion;
        // listeners added during the dispatch are not called this time.
        for (IPlayerListener l : new HashSet<>(playerListeners)) {
            l.onCompletion(this);
        }

        OnCompletionListener l = completionListener;
        if (l != null) {
            l.onCompletion(this);
        }
    }

    public boolean dispatchError(int what, int extra) {
        boolean swallow = false;
        // The non-short-circuit |= calls every listener even after one returns true; the result is
        // true if any listener handled the error, and it goes back to the wrapper.
        for (IPlayerListener l : new HashSet<>(playerListeners)) {
            swallow |= l.onError(this, what, extra);
        }

        OnErrorListener l = errorListener;
        if (l != null) {
            swallow |= l.onError(this, what, extra);
        }

        return swallow;
    }

    public boolean dispatchInfo(int what, int extra) {
        // Same OR rule as dispatchError: for example, listeners returning false, true and false
        // give true.
        boolean swallow = false;
        for (IPlayerListener l : playerListeners) {
            swallow |= l.onInfo(this, what, extra);
        }

        OnInfoListener l = infoListener;
        if (l != null) {
            swallow |= l.onInfo(this, what, extra);
        }

        return swallow;
    }

    @Override
    public long getCurrentPosition() {
        return wrapper.getCurrentPosition();
    }

    @Override
    public String getDataSource() {
        return wrapper.getDataSource();
    }

    @Override
    public long getDuration() {
        return wrapper.getDuration();
    }

    @Override
    public String getPlayerCoreType() {
        return wrapper.getPlayerCoreType();
    }

    /**
     * The adapter's own tracked state, not read from the wrapper as the neighbouring getters are.
     */
    @Override
    public int getState() {
        return state;
    }

    @Override
    public int getVideoHeight() {
        return wrapper.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return wrapper.getVideoWidth();
    }

    public void dispatchPrepared() {
        for (IPlayerListener l : playerListeners) {
            l.onPrepared(this);
        }

        OnPreparedListener l = preparedListener;
        if (l != null) {
            l.onPrepared(this);
        }
    }

    public void dispatchSeekComplete() {
        for (IPlayerListener l : playerListeners) {
            l.onSeekComplete(this);
        }

        OnSeekCompleteListener l = seekCompleteListener;
        if (l != null) {
            l.onSeekComplete(this);
        }
    }

    @Override
    public boolean isInPlaybackState() {
        // Copied to a local so all five comparisons test one value; states 2 through 6 count,
        // while -1, 0, 1 and 8 do not.
        int state = this.state;
        return state == 2 || state == 3
                || state == 4 || state == 5
                || state == 6;
    }

    @Override
    public boolean isLooping() {
        return wrapper.isLooping();
    }

    @Override
    public boolean isPlaying() {
        return wrapper.isPlaying();
    }

    public void dispatchVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        for (IPlayerListener l : playerListeners) {
            l.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }

        OnVideoSizeChangedListener l = videoSizeChangedListener;
        if (l != null) {
            l.onVideoSizeChanged(this, width, height, sarNum, sarDen);
        }
    }

    /**
     * Only playerListeners receive this event; there is no single listener slot for it.
     */
    public void dispatchRenderingStarted() {
        for(IPlayerListener l: playerListeners) {
            l.onRenderingStarted(this);
        }
    }

    public void dispatchStateChanged(int newState, int oldState) {
        for (IPlayerListener l : playerListeners) {
            l.onStateChanged(this, newState, oldState);
        }
        OnStateChangedListener l = stateChangedListener;
        if (l != null) {
            l.onStateChanged(this, newState, oldState);
        }
    }

    /**
     * Dispatches the change to 0 to the listeners still registered, then clears the pending start
     * and seek and resets the stored volumes to 1.0 without calling the wrapper.
     */
    public void resetState() {
        setState(0);
        pendingStart = false;
        pendingSeekPosition = 0;
        volumeLeft = 1.0f;
        volumeRight = 1.0f;
    }

    public void resetStateListeners() {

        wrapper.setOnInfoListener(new IMediaPlayerWrapper.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayerWrapper mediaPlayer, int what, int extra) {
                // 3: rendering started; 701/702: buffering start/end, only tracked once rendering has started
                if (what == 3) {

                    // State and stats change before dispatchInfo below, so info listeners already
                    // see the new state; the state-change dispatch also comes before
                    // onRenderingStarted.
                    setState(2);
                    stat.reportRenderStart();
                    pendingStart = true;
                    MediaPlayerAdapter2.this.dispatchRenderingStarted();
                }

                if (what == 701 && pendingStart) {
                    stat.startBuffering();
                    setState(3);
                }

                if (what == 702 && pendingStart) {
                    stat.endBuffering();
                    setState(2);
                }
                // The combined result of all info listeners is returned to the wrapper.
                return dispatchInfo(what, extra);
            }
        });
        wrapper.setOnBufferingUpdateListener(new IMediaPlayerWrapper.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayerWrapper mediaPlayer, int percent) {
                dispatchBufferingUpdate(percent);
            }
        });
        wrapper.setOnCompletionListener(new IMediaPlayerWrapper.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayerWrapper mediaPlayer) {
                // State 6 is set before dispatch, so completion listeners already see it.
                setState(6);
                dispatchCompletion();
            }
        });
        wrapper.setOnErrorListener(new IMediaPlayerWrapper.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayerWrapper mediaPlayer, int what, int extra) {
                // The error state is set and reported before listeners run; the stat receives the
                // what code with an empty message.
                setState(8);
                stat.reportError(what, "");
                return dispatchError(what, extra);
            }
        });
        wrapper.setOnPreparedListener(new IMediaPlayerWrapper.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayerWrapper mediaPlayer) {
                // onPrepared does not change the state, so it is still 1 from prepareAsync.
                dispatchPrepared();
                stat.reportPrepared();
                // Example: seekTo(5000) in state 1 stores 5000; here seekTo(5000) runs again and,
                // since state is still 1, stores it once more, which the next line then clears to
                // 0.
                if (pendingSeekPosition > 0) {
                    seekTo(pendingSeekPosition);
                    pendingSeekPosition = 0;
                }
            }
        });
        wrapper.setOnSeekCompleteListener(new IMediaPlayerWrapper.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayerWrapper mediaPlayer) {
                // A completed seek ends the play record and sets the same state 6 as completion.
                stat.reportPlayEnd();
                setState(6);
                dispatchSeekComplete();
            }
        });
        wrapper.setOnVideoSizeChangedListener(new IMediaPlayerWrapper.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayerWrapper mediaPlayer, int iWidth, int iHeight, int iSarNum, int iSarDen) {
                MediaPlayerAdapter2.this.dispatchVideoSizeChanged(iWidth, iHeight, iSarNum, iSarDen);
            }
        });

    }

    /**
     * Dispatches only on an actual change; setting the current state again produces no callback.
     */
    public void setState(int state) {
        int prev = this.state;
        if (prev != state) {
            this.state = state;
            dispatchStateChanged(state, prev);
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        // The wrapper is called first, so if it throws IllegalStateException the state and stats
        // stay unchanged; prepareAsync, stop, start and seekTo follow the same order.
        wrapper.pause();
        setState(4);
        stat.reportPlayEnd();
    }

    @Override
    public void prepareAsync() throws IllegalStateException, IOException {
        wrapper.prepareAsync();
        setState(1);
    }

    @Override
    public void registerPlayerListener(IPlayerListener l) {
        playerListeners.add(l);
    }

    @Override
    public void release() {
        // resetState runs before clearListeners, so the change to state 0 still reaches the
        // listeners; afterwards the wrapper callbacks remain but dispatch to no one.
        wrapper.release();
        stat.reportPlayEnd();
        resetState();
        clearListeners();
    }

    @Override
    public void releaseDisplay() {
        wrapper.releaseDisplay();
    }

    @Override
    public void reset() {
        wrapper.reset();
        stat.reportPlayEnd();
        resetState();
        // Reinstalls the wrapper callbacks; unlike release, the adapter's own listeners are kept.
        resetStateListeners();
    }

    @Override
    public void seekTo(long ms) throws IllegalStateException {
        // Always forwarded to the wrapper, even before preparation.
        wrapper.seekTo(ms);
        int s = state;
        // Remember the position while not yet prepared; it is applied again in onPrepared
        if (s == 0 || s == 1) {
            pendingSeekPosition = ms;
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        wrapper.setAudioStreamType(streamType);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
            SecurityException, IllegalStateException {
        wrapper.setDataSource(context, uri);
        // Stats receive the URI string; the headers variant calls stat.startPlay and passes the
        // headers too.
        stat.play(uri.toString());
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        wrapper.setDataSource(context, uri, headers);
        stat.startPlay(uri.toString(),headers);
    }

    @Override
    public void setDataSource(String url) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        wrapper.setDataSource(url);
        stat.play(url);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        wrapper.setDisplay(holder);
    }

    @Override
    public void setLooping(boolean enable) {
        wrapper.setLooping(enable);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateChangedListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        wrapper.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSurface(Surface surface) {
        wrapper.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        wrapper.setVolume(leftVolume, rightVolume);
        this.volumeLeft = leftVolume;
        this.volumeRight = rightVolume;
    }

    @Override
    public void setVolumeMute(boolean isMute) {
        // Example: after setVolume(0.5f, 0.5f), muting sets the wrapper to 0 and unmuting restores
        // 0.5; after resetState, unmuting restores 1.0.
        if (isMute){
            wrapper.setVolume(0,0);
        }else{
            wrapper.setVolume(this.volumeLeft, this.volumeRight);
        }
    }

    @Override
    public void start() throws IllegalStateException {
        wrapper.start();

        int s = state;
        // Moves to 2 only from pause (4), stop (5), or from 1 once rendering has started since the
        // last reset; in other cases, such as the first start after prepareAsync, state stays at 1
        // until info 3 sets 2.
        if (s == 4 || s == 5 || (s == 1 && pendingStart)) {
            setState(2);
        }
        // stat.play runs on every start, resumes included, with the wrapper's current data source.
        stat.play(getDataSource());
    }

    @Override
    public void stop() throws IllegalStateException {
        wrapper.stop();
        setState(5);
        stat.reportPlayEnd();
    }

    @Override
    public void unregisterPlayerListener(IPlayerListener l) {
        playerListeners.remove(l);
    }


}
