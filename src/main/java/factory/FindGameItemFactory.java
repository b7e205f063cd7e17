package factory;

import java.util.ArrayList;
import java.util.List;

import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryChoiceList.CategoryChoice;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo.ChoiceGridItem;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo.ChoiceHeadItem;

/**
 * Turns the blocks of the category choice list into list items: type 1 is the banner head, type 2
 * a grid of games. Other types, and blocks without games, give null and are left out.
 */
public final class FindGameItemFactory {

    public static final int TYPE_HEAD = 1;
    public static final int TYPE_GRID = 2;

    private FindGameItemFactory() {
    }

    /**
     * @param ord 0-based position of the block in the list
     */
    public static AbsFindGameItemData createItemData(CategoryChoice choice, int ord, AlgorithmParams algorithmParams) {
        if (choice == null || choice.games == null || choice.games.isEmpty()) {
            return null;
        }
        switch (choice.type) {
            case TYPE_HEAD:
                return createHead(choice, algorithmParams);
            case TYPE_GRID:
                return createGrid(choice, ord, algorithmParams);
            default:
                return null;
        }
    }

    private static ChoiceHeadItem createHead(CategoryChoice choice, AlgorithmParams algorithmParams) {
        ChoiceHeadItem head = new ChoiceHeadItem();
        head.recommendItems = new ArrayList<>(choice.games.size());
        for (Game game : choice.games) {
            if (game == null) {
                continue;
            }
            ChoiceHeadItem.RecommendItem item = new ChoiceHeadItem.RecommendItem();
            item.gameId = game.getGameId();
            item.game = game;
            item.iconUrl = game.getIconUrl();
            item.mainTitle = game.getGameName();
            item.cateTag = choice.cateTag;
            item.adpId = game.adm != null ? String.valueOf(game.adm.adpId) : choice.statAdpId;
            item.admId = game.adm != null ? String.valueOf(game.adm.admId) : null;
            item.algorithmParams = AlgorithmParams.safeClone(algorithmParams);
            head.recommendItems.add(item);
        }
        return head;
    }

    private static ChoiceGridItem createGrid(CategoryChoice choice, int ord, AlgorithmParams algorithmParams) {
        ChoiceGridItem grid = new ChoiceGridItem();
        grid.title = choice.title;
        grid.url = choice.url;
        grid.cateId = choice.cateId;
        grid.cateTag = choice.cateTag;
        grid.statAdpId = choice.statAdpId;
        grid.cardPos = ord;
        List<ChoiceGridItem.GameItem> items = new ArrayList<>(choice.games.size());
        for (Game game : choice.games) {
            if (game == null) {
                continue;
            }
            ChoiceGridItem.GameItem item = new ChoiceGridItem.GameItem();
            item.gameId = game.getGameId();
            item.name = game.getGameName();
            item.iconUrl = game.getIconUrl();
            item.hasGift = game.hasGift();
            item.downloadAble = game.isDownloadAble();
            item.game = game;
            item.cateTag = choice.cateTag;
            item.statAdpId = choice.statAdpId;
            item.cardPos = ord;
            item.algorithmParams = AlgorithmParams.safeClone(algorithmParams);
            items.add(item);
        }
        grid.recommendItems = items;
        return grid;
    }
}
