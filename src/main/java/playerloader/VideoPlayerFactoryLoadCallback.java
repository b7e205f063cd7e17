package playerloader;

/**
 * Result of loading a video player plugin.
 */
public interface VideoPlayerFactoryLoadCallback {

    void onLoadVideoPlayerFactorySuccess();

    void onLoadVideoPlayerFactoryFailure(int errorType, String errorMsg);
}
