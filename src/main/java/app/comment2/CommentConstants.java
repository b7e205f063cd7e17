/*
 * Groups the integer codes used by the comment screens: adapter view types, reply sort orders,
 * like or dislike attitudes, like-animation kinds, comment-or-reply kinds and a rich-text type.
 * Every group except ViewType has a matching @IntDef annotation. Where a parameter, field or
 * return value carries one of these annotations, lint flags any int that is not one of the listed
 * constants.
 */
package app.comment2;

import androidx.annotation.IntDef;

import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.StateItem;

public final class CommentConstants {

    /**
     * 列表项的view type
     *
     */
    public static final class ViewType {

        /**
         * Unlike the other view types, this value comes from StateItem.ITEM_TYPE rather than the
         * 101–104 run below, so any new view type added here has to avoid clashing with it.
         */
        public static final int TYPE_EMPTY = StateItem.ITEM_TYPE;

        public static final int COMMENT_SUMMARY_VIEW_TYPE = 101;

        public static final int COMMENT_ITEM_VIEW_TYPE = 102;

        public static final int COMMENT_REPLY_VIEW_TYPE = 103;

        public static final int COMMENT_VOTE_USER_LIST = 104;

    }

    @IntDef({
            SortOrder.DEFAULT,
            SortOrder.NEWEST,
            SortOrder.HOTTEST
    })
    public @interface SortOrderDef {}

    /**
     * 精彩回复 最新回复 最热回复
     */
    public static final class SortOrder {

        /**
         *方便命名 无排序 默认排序，只做回复排序，不做评论排序
         *
         */
        public static final int DEFAULT = 0;

        /**
         * 最新回复
         */
        public static final int NEWEST = 1;

        /**
         * 最热回复
         */
        public static final int HOTTEST = 2;
    }

    @IntDef({
            Attitude.ATTITUDE_DEFAULT,
            Attitude.ATTITUDE_LIKE,
            Attitude.ATTITUDE_DISLIKE
    })
    public @interface AttitudeDef {}

    /**
     * 权重
     * 默认、赞同、反对
     *
     */
    public static final class Attitude {

        /**
         * 默认状态 0
         */
        public static final int ATTITUDE_DEFAULT = 0;

        /**
         * 赞同
         */
        public static final int ATTITUDE_LIKE = 1;

        /**
         * 反对
         */
        public static final int ATTITUDE_DISLIKE = 2;
    }

    /**
     * Only two animation kinds exist: 0 for cancelling a like and 1 for liking.
     */
    @IntDef({
            IndicateType.INDICATE_CANCEL_LIKE,
            IndicateType.INDICATE_LIKE
    })
    public @interface IndicateTypeDef {}

    /**
     * 点赞动画类型
     * 取消点赞动画类型
     *
     */
    public static final class IndicateType {

        /**
         * 取消点赞动画类型 0
         */
        public static final int INDICATE_CANCEL_LIKE = 0;

        /**
         * 点赞动画
         */
        public static final int INDICATE_LIKE = 1;
    }

    /**
     * COMMENT and REPLY share this one annotation, so an int annotated with it can hold only 0 or
     * 1.
     */
    @IntDef({
            CommentKind.COMMENT,
            CommentKind.REPLY
    })
    public @interface CommentKindDef {}

    /**
     * 留言种类：0代表评论，1代表回复
     *
     */
    public static final class CommentKind {

        /**
         * 评论的标志位
         */
        public static final int COMMENT = 0;

        /**
         * 留言回复的标志位1代表留言回复
         */
        public static final int REPLY = 1;
    }

    @IntDef({
            RichTextType.RICH_TEXT
    })
    public @interface RichTextTypeDef {}

     /**
     * 留言富文本的Type
     *
     */
    public static final class RichTextType {

        /**
         * 富文本类型为 1
         */
        public static final int RICH_TEXT = 1;
    }
}
