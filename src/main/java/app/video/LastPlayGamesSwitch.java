package app.video;

import com.r2.diablo.sdk.passport.account.base.utils.LoginSwitch;

/**
 * Passport switch: whether the switch-account list shows the games last played with each account.
 */
public class LastPlayGamesSwitch {
    private static final String SWITCH_SHOW_LAST_PLAY_GAMES = "showLastPlayGames";

    public static boolean isEnabled() {
        return LoginSwitch.INSTANCE.getSwitch(SWITCH_SHOW_LAST_PLAY_GAMES, LoginSwitch.SWITCH_VALUE_TRUE);
    }
}
