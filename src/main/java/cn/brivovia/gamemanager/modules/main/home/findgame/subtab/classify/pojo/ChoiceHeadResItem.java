package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo;

import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;
import cn.brivovia.resourceposition.component.pojo.RecommendItemData;
import cn.brivovia.resourceposition.pojo.ResComponentParseInfo;

import java.util.List;

/**
 * 分类精选头部 configured by the resource position: its banners come parsed from the components.
 */
public class ChoiceHeadResItem extends AbsFindGameItemData {

    public static final int VIEW_TYPE = 1005;

    public List<ResComponentParseInfo<RecommendItemData>> recommendItems;

    public ChoiceHeadResItem() {
        super(VIEW_TYPE);
    }

    public ChoiceHeadResItem(List<ResComponentParseInfo<RecommendItemData>> recommendItems) {
        super(VIEW_TYPE);
        this.recommendItems = recommendItems;
    }

    public List<ResComponentParseInfo<RecommendItemData>> getRecommendItems() {
        return recommendItems;
    }
}
