package grouping;

import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.DividerLinePandelData;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.FollowGameItem;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.MyPlayingGameItem;
import cn.brivovia.reserve.pojo.GameRelatedInfo;
import cn.brivovia.reserve.pojo.PlayedGame;
import cn.brivovia.reserve.pojo.ReverseGame;

import java.util.ArrayList;
import java.util.List;

import item.ListItem;

/**
 * Lays out the games of the "my games" lists as adapter rows. A game is one group: its card (of
 * the given type), one row per related info (type 1, the last of them type 2, which hides its
 * divider) and a divider row (type 3), so a group is related infos + 2 rows long.
 */
public class ItemGroupingUtils {

    public static final int TYPE_EXTEND_ITEM = 1;
    public static final int TYPE_EXTEND_ITEM_LAST = 2;
    public static final int TYPE_DIVIDER = 3;
    public static final int TYPE_PLAYED_GAME = 7;

    /**
     * One group per game. Positions of the games count on from startPosition, and a related info
     * takes the position and column of its game.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<ListItem> group(List<?> games, int itemType, int startPosition) {
        List<ListItem> items = new ArrayList<>();
        if (games == null) {
            return items;
        }
        for (int i = 0; i < games.size(); i++) {
            Object game = games.get(i);
            int position = startPosition + i;
            String column;
            List<GameRelatedInfo> related;
            if (game instanceof ReverseGame) {
                ReverseGame g = (ReverseGame) game;
                g.curpostion = position;
                column = g.column;
                related = g.gameRelatedInfoList;
            } else if (game instanceof FollowGameItem) {
                FollowGameItem g = (FollowGameItem) game;
                g.curpostion = position;
                column = g.column;
                related = g.gameRelatedInfoList;
            } else if (game instanceof MyPlayingGameItem) {
                MyPlayingGameItem g = (MyPlayingGameItem) game;
                g.curpostion = position;
                column = g.column;
                related = g.extendItems;
            } else {
                column = null;
                related = null;
            }
            items.add(new ListItem(game, itemType));
            if (related != null) {
                for (int j = 0; j < related.size(); j++) {
                    GameRelatedInfo info = related.get(j);
                    info.curpostion = position;
                    if (info.column == null) {
                        info.column = column;
                    }
                    items.add(new ListItem(info, j == related.size() - 1 ? TYPE_EXTEND_ITEM_LAST : TYPE_EXTEND_ITEM));
                }
            }
            items.add(new ListItem(new DividerLinePandelData(), TYPE_DIVIDER));
        }
        return items;
    }

    /**
     * The played games as cards of type 7 under the given stat column, positions counting on from
     * startPosition.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<ListItem> groupItems(List<PlayedGame> games, String column, int startPosition) {
        List<ListItem> items = new ArrayList<>();
        if (games == null) {
            return items;
        }
        for (int i = 0; i < games.size(); i++) {
            PlayedGame game = games.get(i);
            game.column = column;
            game.curpostion = startPosition + i;
            items.add(new ListItem(game, TYPE_PLAYED_GAME));
        }
        return items;
    }
}
