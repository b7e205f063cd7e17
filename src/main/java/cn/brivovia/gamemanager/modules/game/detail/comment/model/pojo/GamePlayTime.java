package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo;

/**
 * 游戏时长 the server recorded for the user, in minutes.
 */
public class GamePlayTime {

    private int gamePlayTime;

    public int getGamePlayTime() {
        return gamePlayTime;
    }

    public void setGamePlayTime(int gamePlayTime) {
        this.gamePlayTime = gamePlayTime;
    }
}
