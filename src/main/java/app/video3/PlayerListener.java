/*
 * Callbacks a video player reports to its controller: lifecycle, errors, seeks, buffering and
 * start or saved positions.
 */
package app.video3;

public interface PlayerListener {
    /**
     * The result says whether the error was handled. VideoPlayController returns true only while
     * its stats are active.
     */
    boolean onError(int what, int extra);

    void setStartPosition(int startPosition);

    void onComplete(long position);

    void onSeek(int seekPosition, boolean fromSeek, boolean seekComplete);

    void onExit(String videoId);

    void setSavedPosition(int savedPosition);

    void onMediaInfoBufferingEnd();

    void onMediaInfoBufferingStart();

    void onPause();

    void onPlay();

    void onPlayStart();

    void onPrepared();

    void onRestart();
}
