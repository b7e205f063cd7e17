package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 游戏合集卡片 with its games.
 */
@Keep
public class CollectionGameCardDTO extends BaseCollectionGameCardDTO {

    private List<CollectionGameDTO> games;

    public List<CollectionGameDTO> getGames() {
        return games;
    }

    public void setGames(List<CollectionGameDTO> games) {
        this.games = games;
    }
}
