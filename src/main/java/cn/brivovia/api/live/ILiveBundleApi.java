package cn.brivovia.api.live;

import androidx.annotation.Keep;

/**
 * What the live bundle (a dynamic feature, registered when it is loaded) offers the app: its
 * small floating player and the state of the current broadcast.
 */
@Keep
public interface ILiveBundleApi {
    boolean isPlaying();

    boolean hasLiveSmallWindow();

    void destroyMiniLiveWindow();

    void hideMiniLiveWindow();

    void resumeShowMiniLiveWindow();

    void pauseMiniLiveWindowPlay();

    void resumeMiniLiveWindowPlay();

    /** Status of the broadcast being watched, for statistics. */
    String getLiveStatusVal();
}
