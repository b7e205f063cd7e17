package app.player.loader;

/**
 * Progress of loading the video player plug-in: the update check, then the load. The loader
 * reports a failure as onLoadVideoPlayerFactoryFailure and onCheckVideoPlayerFactoryUpdateFailure;
 * listeners may take them under the shorter names (…Fail, onLoadFail, onCheckUpdateFail), and a
 * success as onLoadSuccess.
 */
public interface VideoPlayerFactoryListener {

    void onCheckVideoPlayerFactoryUpdateStart();

    void onCheckVideoPlayerFactoryUpdateSuccess();

    default void onCheckVideoPlayerFactoryUpdateFailure(int code, String message) {
        onCheckVideoPlayerFactoryUpdateFail(code, message);
    }

    default void onCheckVideoPlayerFactoryUpdateFail(int code, String message) {
        onCheckUpdateFail(code, message);
    }

    default void onCheckUpdateFail(int code, String message) {
    }

    void onLoadVideoPlayerFactoryStart();

    /** needUpdate: a newer plug-in was found and installed before the load. */
    default void onLoadVideoPlayerFactorySuccess(boolean needUpdate) {
        onLoadSuccess(needUpdate);
    }

    default void onLoadSuccess(boolean needUpdate) {
    }

    default void onLoadVideoPlayerFactoryFailure(int code, String message) {
        onLoadVideoPlayerFactoryFail(code, message);
    }

    default void onLoadVideoPlayerFactoryFail(int code, String message) {
        onLoadFail(code, message);
    }

    default void onLoadFail(int code, String message) {
    }
}
