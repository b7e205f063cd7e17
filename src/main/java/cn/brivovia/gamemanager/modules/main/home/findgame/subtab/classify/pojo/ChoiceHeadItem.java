package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;

import java.util.List;

/**
 * 分类精选头部: the recommended games shown as banners.
 */
public class ChoiceHeadItem extends AbsFindGameItemData {

    public static final int VIEW_TYPE = 1001;

    public List<RecommendItem> recommendItems;

    public ChoiceHeadItem() {
        super(VIEW_TYPE);
    }

    public List<RecommendItem> getRecommendItems() {
        return recommendItems;
    }

    /**
     * One banner: a game with its titles and text, or a link (url).
     */
    public static class RecommendItem {
        public int gameId;
        public Game game;
        public String iconUrl;
        public String text;
        public String mainTitle;
        public String subTitle;
        public String url;
        public String cateTag;
        public String adpId;
        public String admId;
        public AlgorithmParams algorithmParams;
    }
}
