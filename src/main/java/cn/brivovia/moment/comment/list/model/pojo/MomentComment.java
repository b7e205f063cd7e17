/*
 * Wraps one ContentComment together with the content id, a ucId and a loadType so that comment
 * rows can be built from a server comment list. parseMagaList turns a list into ListItem entries
 * of view type 0 for an adapter. The transform overloads build plain MomentComment lists and drop
 * null comments, leaving loadType unset.
 */
package cn.brivovia.moment.comment.list.model.pojo;

import cn.brivovia.gamemanager.model.content.comment.ContentComment;

import java.util.ArrayList;
import java.util.List;

import item.ListItem;

/**
 * 帖子评论 model
 */

public class MomentComment {

    public ContentComment comCommentVO;
    public String contentId;
    public long ucId;
    public String loadType;

    /**
     * Returns an empty list, never null, when the input is null or empty. Each comment becomes a
     * ListItem of type 0, the same value as CommentItemViewHolder.ITEM_TYPE. Null elements are not
     * filtered here, unlike in transform.
     */
    public static List<ListItem<MomentComment>> parseMagaList(List<ContentComment> list, String contentId, long ucId, String loadType) {
        List<ListItem<MomentComment>> itemList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (ContentComment comment : list) {
                itemList.add(new ListItem<>(new MomentComment(comment, contentId, ucId, loadType), 0));
            }
        }
        return itemList;
    }

    /**
     * 数据转换
     */
    public static List<MomentComment> transform(List<ContentComment> commentList, String contentId, long ucId) {
        // Unlike parseMagaList, this returns null for null input and an empty list for an empty
        // one. Null elements are dropped because the single-item transform returns null for them.
        List<MomentComment> momentCommentList = null;
        if (commentList != null) {
            momentCommentList = new ArrayList<>();
            for (ContentComment momentComment : commentList) {
                MomentComment itemMomentComment = transform(momentComment, contentId, ucId);
                if (itemMomentComment != null) {
                    momentCommentList.add(itemMomentComment);
                }
            }
        }
        return momentCommentList;
    }

    public MomentComment(ContentComment comCommentVO, String contentId, long ucId, String loadType) {
        this.comCommentVO = comCommentVO;
        this.contentId = contentId;
        this.ucId = ucId;
        this.loadType = loadType;
    }


    public MomentComment() {
    }

    /**
     * loadType stays null on this path. A null comment yields null, which lets the list overload
     * skip it.
     */
    public static MomentComment transform(ContentComment momentComment, String contentId, long ucId) {
        MomentComment itemMomentComment = null;
        if (momentComment != null) {
            itemMomentComment = new MomentComment();
            itemMomentComment.comCommentVO = momentComment;
            itemMomentComment.contentId = contentId;
            itemMomentComment.ucId = ucId;
        }
        return itemMomentComment;
    }

}
