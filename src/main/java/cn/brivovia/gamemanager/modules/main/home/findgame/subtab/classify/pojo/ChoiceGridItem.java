package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;

import java.util.List;

/**
 * 分类精选的一个宫格区块: a titled category with its games; url opens the whole category.
 */
public class ChoiceGridItem extends AbsFindGameItemData {

    public static final int VIEW_TYPE = 1002;

    public String title;
    public String url;
    public String cateId;
    public String cateTag;
    public String statAdpId;
    /**
     * 0-based position of the block in the list.
     */
    public int cardPos;
    public List<GameItem> recommendItems;

    public ChoiceGridItem() {
        super(VIEW_TYPE);
    }

    public String getTitle() {
        return title;
    }

    public List<GameItem> getRecommendItems() {
        return recommendItems;
    }

    /**
     * One game of the grid.
     */
    public static class GameItem {
        public int gameId;
        public String name;
        public String iconUrl;
        public boolean hasGift;
        public boolean downloadAble;
        public Game game;
        public String cateTag;
        public String statAdpId;
        public int cardPos;
        public AlgorithmParams algorithmParams;
    }
}
