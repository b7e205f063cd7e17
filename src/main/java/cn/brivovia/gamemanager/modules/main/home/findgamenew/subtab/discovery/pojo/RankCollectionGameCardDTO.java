package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.discovery.pojo;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.modules.main.home.findgamenew.common.pojo.GameRankDTO;

import java.util.List;

/**
 * 榜单合集卡片 with its ranked games.
 */
@Keep
public class RankCollectionGameCardDTO extends BaseCollectionGameCardDTO {

    private List<GameRankDTO> games;

    public List<GameRankDTO> getGames() {
        return games;
    }

    public void setGames(List<GameRankDTO> games) {
        this.games = games;
    }
}
