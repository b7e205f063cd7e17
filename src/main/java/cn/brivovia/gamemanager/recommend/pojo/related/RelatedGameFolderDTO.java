package cn.brivovia.gamemanager.recommend.pojo.related;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 相关游戏的游戏夹
 */
@Keep
public class RelatedGameFolderDTO {
    public int gameId;
    public String gameName;
    public List<AlgorithmGameDTO> games;

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public List<AlgorithmGameDTO> getGames() {
        return games;
    }
}
