/*
 * Implements every IMediaPlayerWrapper method as a no-op. Getters return 0, false or an empty
 * string, commands do nothing and throw nothing, and every listener passed in is discarded. It can
 * fill any slot that needs a wrapper without a media engine behind it, and it reports core type
 * SAFE.
 */
package com.r2.diablo.arch.component.uniformplayer.wrapper;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.norrirel.videoplayer.api.IMediaPlayerWrapper;

import java.io.IOException;
import java.util.Map;

public class SafeMediaPlayerWrapper implements IMediaPlayerWrapper {
    @Override
    public long getCurrentPosition() {
        // Position and duration stay 0 whatever was called before.
        return 0;
    }

    @Override
    public String getDataSource() {
        // Returns an empty string rather than null, so callers can use the result without a null
        // check.
        return "";
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void pause() throws IllegalStateException {

    }

    @Override
    public void prepareAsync() throws IllegalStateException, IOException {

    }

    @Override
    public void release() {

    }

    @Override
    public void releaseDisplay() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void seekTo(long pos) throws IllegalStateException {

    }

    @Override
    public void setAudioStreamType(int streamType) {

    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {

    }

    @Override
    public void setDisplay(SurfaceHolder sh) {

    }

    @Override
    public void setLooping(boolean isLooping) {

    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {

    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {

    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {

    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {

    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {

    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {

    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {

    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void start() throws IllegalStateException {

    }

    @Override
    public void stop() throws IllegalStateException {

    }

    @Override
    public String getPlayerCoreType() {
        // Tells this wrapper apart from the others, e.g. SYSTEM for the MediaPlayer-backed one.
        return "SAFE";
    }

    @Override
    public void addExtStat(Map<String, String> stat) {

    }
}
