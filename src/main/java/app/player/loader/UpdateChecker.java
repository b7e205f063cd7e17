package app.player.loader;

/**
 * Asks for the newest video player plug-in. This build has no plug-in update service, so every
 * check ends in onFailure and the plug-in already installed stays in use.
 */
public final class UpdateChecker {

    private static final UpdateChecker INSTANCE = new UpdateChecker();

    public interface UpdateCallback {

        void onUpdateInfo(UpdateInfo updateInfo);

        void onFailure(int errCode, String errMsg);
    }

    private UpdateChecker() {
    }

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public void check(UpdateCallback callback) {
        if (callback != null) {
            callback.onFailure(0, "no plug-in update service");
        }
    }
}
