package app.player.loader;

/**
 * Told once the video player plug-in is loaded, or why it could not be.
 */
public interface LoadCallback {

    void onLoadVideoPlayerFactorySuccess();

    void onLoadFailure(int errCode, String errMsg);
}
