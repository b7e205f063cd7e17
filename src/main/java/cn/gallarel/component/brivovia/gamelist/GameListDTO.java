/*
 * Plain holder for one game list block: a title, a list of GameDTO entries, and the string
 * identifiers and moreAction that go with it, accessed only through getters and setters. @Keep
 * stops code shrinking from removing or renaming the class.
 */
package cn.gallarel.component.brivovia.gamelist;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.game.newform.GameDTO;

import java.util.List;

/**
 * 游戏列表数据模型
 */
@Keep
public class GameListDTO {

    /**
     * Every field except games is a string, and values are kept exactly as set, with no parsing or
     * checks.
     */
    private String gameId;
    private String gameName;
    /**
     * The setter stores the given list reference and the getter returns that same reference. It is
     * null until set.
     */
    private List<GameDTO> games;
    private String moreAction;
    private String recId;
    private String sceneId;
    private String selectorId;
    private String title;

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public List<GameDTO> getGames() {
        return games;
    }

    public String getMoreAction() {
        return moreAction;
    }

    public String getRecId() {
        return recId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSelectorId() {
        return selectorId;
    }

    public String getTitle() {
        return title;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGames(List<GameDTO> games) {
        this.games = games;
    }

    public void setMoreAction(String moreAction) {
        this.moreAction = moreAction;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setSelectorId(String selectorId) {
        this.selectorId = selectorId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
