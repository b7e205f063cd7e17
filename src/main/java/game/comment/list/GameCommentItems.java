/*
 * Turns a GameCommentList response into the ordered TypeItem rows of a game's comment page: a
 * score header, then either a write-comment entry or the user's own comment, then a sort bar, a
 * tag filter and the comment rows. The builders change the response objects in place, setting game
 * ids, positions, tag types and algorithm parameters on each comment.
 */
package game.comment.list;

import android.os.Bundle;

import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.model.common.Title;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentList;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentSort;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentTag;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameIntroItem;
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameScoreInfo;

import app.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import item.ListItem;

public class GameCommentItems {

    /**
     * Reads game.gameName, so game must be non-null; the bundle holds only the id and the name.
     */
    public static Bundle createCommentArgs(int gameId, GameDTO game) {
        return new BundleBuilder2()
                .putInt("gameId", gameId)
                .putString("gameName", game.gameName)
                .create();
    }

    public static GameIntroItem<Object> createMyCommentTitleItem(int gameId) {
        Title title = new Title();
        title.title = "我的点评";
        title.hasMore = false;
        return new GameIntroItem<>(gameId, 13, null, title);
    }

    /**
     * Rows go in a fixed order: score, my-comment section, sort bar, tags when any exist, then
     * comments. A missing gameScore is replaced with an empty GameScoreInfo, so the score row is
     * always present.
     */
    public static List<TypeItem> buildGameCommentItems(int selectedTagId, int gameId, int qualityType, GameCommentList result, GameDTO game) {
        List<TypeItem> itemList = new ArrayList<>();

        if (result.gameScore == null) {
            result.gameScore = new GameScoreInfo();
        }
        result.gameScore.showTitle = true;
        itemList.add(new GameIntroItem<GameScoreInfo>(gameId, 25, result.gameScore));
        // With no own comment, a write-comment entry carrying the bundle is shown. Otherwise the
        // comment is flagged isUser, given its tag types and added as an ordinary comment row
        // under the title.
        if (result.getMyComment() == null) {
            Bundle comment = createCommentArgs(gameId, game);
            itemList.add(new GameIntroItem<>(gameId, 26, comment));
        } else {
            itemList.add(createMyCommentTitleItem(gameId));
            result.getMyComment().isUser = true;
            result.getMyComment().updateTagTypes(result.getCommentTags());
            itemList.add(ListItem.create(result.getMyComment(), 102));
        }

        itemList.add(ListItem.create(new GameCommentSort(getAllTagCount(result.getCommentTags()), qualityType), 14));
        if (CollectionUtils.isNotEmpty(result.getCommentTags())) {
            List<GameCommentTag> tags = new ArrayList<>();
            // The selected tag is checked before the zero-count filter, so a selected tag with no
            // comments is marked but dropped. For counts [5, 0, 3] with the middle tag selected,
            // the middle tag is checked but left out, giving two chips. The row is still added
            // when every tag is filtered out.
            for (GameCommentTag tag : result.getCommentTags()) {
                if (tag.getTagId() == selectedTagId) {
                    tag.setChecked(true);
                }
                if (tag.getCommentCount() > 0) {
                    tags.add(tag);
                }
            }
            itemList.add(ListItem.create(tags, 27));
        }

        // Passing true makes buildAlgorithmCommentList call updateShowId once for this whole
        // batch.
        itemList.addAll(buildAlgorithmCommentList(gameId, result, true));
        return itemList;
    }

    /**
     * Sets only the game id; unlike buildAlgorithmCommentList it sets no position, tag types or
     * algorithm parameters. A null list gives an empty result.
     */
    public static List<TypeItem> buildCommentList(int gameId, GameCommentList result) {
        List<TypeItem> itemList = new ArrayList<>();
        if (result.commentList != null) {
            for (GameComment item : result.commentList) {
                item.gameId = gameId;
                itemList.add(ListItem.create(item, 102));
            }
        }
        return itemList;
    }


    public static List<TypeItem> buildAlgorithmCommentList(int gameId, GameCommentList result, boolean showId) {
        List<TypeItem> itemList = new ArrayList<>();
        if (result.commentList != null) {
            // Positions are 1-based because of the pre-increment, so three comments get 1, 2 and
            // 3. Params is derived once from the AB bucket, and each comment gets the result of
            // its own safeClone call, not the shared instance.
            int position = 0;
            AlgorithmParams params = AlgorithmParams.safeClone(result.getAbBucket());
            if (showId) {
                params.updateShowId();
            }
            for (GameComment comment : result.commentList) {
                comment.position = ++position;
                comment.gameId = gameId;
                comment.updateTagTypes(result.getCommentTags());
                comment.setAlgorithmParams(AlgorithmParams.safeClone(params));
                itemList.add(ListItem.create(comment, 102));
            }
        }
        return itemList;
    }

    /**
     * Returns the count of the first tag with id 0, narrowed to int, as the total for the sort
     * bar. Ids [3, 0, 7] with counts [4, 12, 8] give 12. An empty list, or a list with no such
     * tag, gives 0.
     */
    private static int getAllTagCount(List<GameCommentTag> tags) {
        if (CollectionUtils.isNotEmpty(tags)) {
            for (GameCommentTag tag : tags) {
                if (tag.getTagId() == 0) {
                    return (int) tag.getCommentCount();
                }
            }
        }
        return 0;
    }
}
