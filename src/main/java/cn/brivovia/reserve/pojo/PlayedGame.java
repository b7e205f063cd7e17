package cn.brivovia.reserve.pojo;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.library.nav.NGNavigation;

/**
 * A game the user played, as the "played games" list shows it: the game, its download button
 * data, the column it is listed under and its position.
 */
public class PlayedGame {
    public GameInfo gameInfo;
    public DownloadBtnData gameButton;
    public String column;
    public int curpostion;

    /** The game as listed: name, icon, how long it was played, and where a tap leads. */
    public static class GameInfo {
        public int gameId;
        public String gameName;
        public String gameIcon;
        public String playedTimeContent;
        public String actionUrl;

        /** Opens the game's page (its action), with the game id as argument. */
        public void jumpToWithActionParam() {
            if (TextUtils.isEmpty(actionUrl)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("gameId", gameId);
            NGNavigation.jumpTo(actionUrl, bundle);
        }
    }
}
