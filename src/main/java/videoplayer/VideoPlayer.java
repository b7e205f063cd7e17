package videoplayer;

import android.view.View;

/**
 * A list item that can play a video in place; the list's auto-play controller starts the visible
 * one and stops the others.
 */
public interface VideoPlayer {

    void startAutoPlay();

    void stopPlay();

    boolean isPlaying();

    /**
     * Whether the item holds a video at all.
     */
    boolean isVideo();

    /**
     * The view the video plays in, whose visibility decides which item plays.
     */
    View getVideoContainer();
}
