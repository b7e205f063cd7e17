package app.player.loader;

/**
 * Receives the video player the plug-in made, or why none could be made.
 */
public interface VideoCallback {

    void onSuccess(Object player);

    void onFailure(int errCode, String errMsg);
}
