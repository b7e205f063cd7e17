/*
 * A page of category games read from JSON through fastjson, with the main game list, an
 * ad-position game list and algorithm params mapped from the keys named in @JSONField. The nested
 * GameGroup and GameSummary types describe titled groups of brief game entries (id, icon, name).
 * Emptiness, as reported to the paging base type, depends only on the main list.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.list;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractPagePojo;
import cn.brivovia.library.annotation.ModelRef;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@ModelRef
public class CategoryGameList extends AbstractPagePojo {

    public String cateTag;

    @JSONField(name = "algorithmParams")
    private AlgorithmParams algorithmParams;

    @JSONField(name = "adpGamesInfoDTO")
    private List<Game> adpGamesInfoDTO;

    @JSONField(name = "list")
    private List<Game> list;

    public List<Game> getAdpGamesInfoDTO() {
        return adpGamesInfoDTO;
    }

    public AlgorithmParams getAlgorithmParams() {
        return algorithmParams;
    }

    public List<Game> getList() {
        return list;
    }

    /**
     * A response with ad-position games but a null or empty main list still counts as empty here.
     */
    @Override
    public boolean isEmpty() {
        return list == null || list.isEmpty();
    }

    public void setAdpGamesInfoDTO(List<Game> adpGamesInfoDTO) {
        this.adpGamesInfoDTO = adpGamesInfoDTO;
    }

    public void setAlgorithmParams(AlgorithmParams algorithmParams) {
        this.algorithmParams = algorithmParams;
    }

    public void setList(List<Game> list) {
        this.list = list;
    }

    /**
     * A titled group of games, filled from the JSON keys "adpTitle" and "adpGames" rather than
     * from the field names.
     */
    public static class GameGroup {

        @JSONField(name = "adpTitle")
        private String title;

        @JSONField(name = "adpGames")
        private List<GameSummary> games;

        public List<GameSummary> getGames() {
            return games;
        }

        public String getTitle() {
            return title;
        }

        public void setGames(List<GameSummary> games) {
            this.games = games;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Holds the fields for one game in a group: its id, its icon URL and its name.
         */
        public static class GameSummary {

            @JSONField(name = "gameId")
            private int gameId;

            @JSONField(name = "iconUrl")
            private String iconUrl;

            @JSONField(name = "gameName")
            private String gameName;

            public int getGameId() {
                return gameId;
            }

            public String getGameName() {
                return gameName;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setGameId(int gameId) {
                this.gameId = gameId;
            }

            public void setGameName(String gameName) {
                this.gameName = gameName;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }
        }
    }
}
