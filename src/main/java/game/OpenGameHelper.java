package game;

import app.prefs2.SdkEnvironment;

/**
 * Keeps the time each game was last opened from the client, so that the games being played can be
 * told from those not opened for long.
 */
public class OpenGameHelper {

    private static final String PREFS_KEY_GAME_OPEN_TIME = "pref_game_last_open_time_";

    private static final OpenGameHelper INSTANCE = new OpenGameHelper();

    public static OpenGameHelper getInstance() {
        return INSTANCE;
    }

    private OpenGameHelper() {
    }

    /**
     * Records now as the game's last open time. An id of 0 or less names no game and is ignored.
     */
    public void onOpenGame(int gameId) {
        if (gameId <= 0) {
            return;
        }
        SdkEnvironment.getInstance().getKeyValueStorage()
                .put(PREFS_KEY_GAME_OPEN_TIME + gameId, System.currentTimeMillis());
    }
}
