/*
 * Page payload for a category game list, mapped from JSON by fastjson key names. It holds the main
 * game list, a separate adpGamesInfoDTO game list and algorithm params. isEmpty looks only at the
 * main list, so a page carrying only adpGamesInfoDTO games still counts as empty. The nested
 * AdpGroup and AdpGame classes describe a titled group of games with id, icon and name, but no
 * field of this class refers to them.
 */
package cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.classify.list;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgamenew.procotol.AbstractPagePojo;
import cn.brivovia.library.annotation.ModelRef;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@ModelRef
public class CategoryGameList extends AbstractPagePojo {

    /**
     * Kept apart from list and never consulted by isEmpty.
     */
    @JSONField(name = "adpGamesInfoDTO")
    private List<Game> adpGamesInfoDTO;

    @JSONField(name = "list")
    private List<Game> list;

    @JSONField(name = "algorithmParams")
    private AlgorithmParams algorithmParams;

    /**
     * Unlike the other fields, it has no JSONField annotation and no accessors.
     */
    public String cateTag;

    public List<Game> getAdpGamesInfoDTO() {
        return adpGamesInfoDTO;
    }

    public AlgorithmParams getAlgorithmParams() {
        return algorithmParams;
    }

    public List<Game> getList() {
        return list;
    }

    @Override
    public boolean isEmpty() {
        // A null list and an empty list both mean empty. For example, a response without a "list"
        // key leaves the field null, so the result is true.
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
     * The JSON keys adpTitle and adpGames map onto title and games, so the wire names differ from
     * the Java names.
     */
    public static class AdpGroup {

        @JSONField(name = "adpTitle")
        private String title;

        @JSONField(name = "adpGames")
        private List<AdpGame> games;

        public List<AdpGame> getGames() {
            return games;
        }

        public String getTitle() {
            return title;
        }

        public void setGames(List<AdpGame> games) {
            this.games = games;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * gameId is a primitive int, so a missing gameId key leaves it at 0 rather than null.
         */
        public static class AdpGame {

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
