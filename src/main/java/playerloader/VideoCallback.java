package playerloader;

/**
 * Result of asking the player loader for a video player instance.
 */
public interface VideoCallback {

    void onSuccess(Object videoPlayer);

    void onFail(int errorCode, String msg);
}
