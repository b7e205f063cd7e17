package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.user.User;

import java.util.ArrayList;
import java.util.List;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import item.ListItem;

/**
 * 评论详情: the comment, its game and the users who liked it. As list rows: the game entrance
 * (type 1), the comment (102) and the liking users (104).
 */
@Keep
public class GameCommentDetail {

    public static final int TYPE_GAME = 1;
    public static final int TYPE_COMMENT = 102;
    public static final int TYPE_SUPPORT_USERS = 104;

    public GameComment comment;
    public Game gameInfo;
    public List<User> supportUsers;

    /**
     * The rows of the detail, in page order; a part that is missing gives no row.
     */
    public List<TypeItem> toItemList() {
        List<TypeItem> list = new ArrayList<>();
        for (int type : new int[]{TYPE_GAME, TYPE_COMMENT, TYPE_SUPPORT_USERS}) {
            TypeItem item = getTypeItem(type);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The row of the given type, or null when the detail has no data for it.
     */
    public TypeItem getTypeItem(int type) {
        switch (type) {
            case TYPE_GAME:
                return gameInfo != null ? new ListItem<>(this, TYPE_GAME) : null;
            case TYPE_COMMENT:
                return comment != null ? new ListItem<>(comment, TYPE_COMMENT) : null;
            case TYPE_SUPPORT_USERS:
                return comment != null ? new ListItem<>(this, TYPE_SUPPORT_USERS) : null;
            default:
                return null;
        }
    }
}
