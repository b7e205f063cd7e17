/*
 * Groups the integer codes used by the comment feature into nested holder classes. Most groups are
 * paired with an androidx @IntDef annotation, so lint can check annotated int parameters against
 * the allowed set. ViewType has no such annotation.
 */
package comment;

import androidx.annotation.IntDef;

@SuppressWarnings("all")
public final class CommentConstants {

    /**
     * ItemTypeDef lists both ItemType codes, so a new item type needs its constant added here too,
     * or lint flags uses of it.
     */
    @IntDef({ItemType.COMMENT, ItemType.REPLY})
    public @interface ItemTypeDef {}
    public static final class ItemType {
        public static final int COMMENT = 0;
        public static final int REPLY = 1;
    }

    /**
     * 从100开始累加
     */
    public static final class ViewType {
        /**
         * The four view type codes run consecutively from 101 to 104. COMMENT_VOTE_USER_LIST drops
         * the _VIEW_TYPE suffix but belongs to the same sequence.
         */
        public static final int COMMENT_SUMMARY_VIEW_TYPE = 101;
        public static final int COMMENT_ITEM_VIEW_TYPE = 102;
        public static final int COMMENT_REPLY_VIEW_TYPE = 103;
        public static final int COMMENT_VOTE_USER_LIST = 104;
    }

    /**
     * 规定为小于100的数字, 从0开始累加
     */
    @IntDef({ContentType.RICH_TEXT})
    public @interface ContentTypeDef {}
    public static final class ContentType {

        /**
         * 富文本
         */
        public static final int RICH_TEXT = 1;
    }

    /**
     * 评论的顺序
     */
    @IntDef({SortOrder.DEFAULT, SortOrder.NEWEST, SortOrder.HOTTEST})
    public @interface SortOrderDef {}
    /**
     * SortOrder values 0 to 2 are all listed in SortOrderDef.
     */
    public static final class SortOrder {
        /**
         * 使用后端默认的顺序
         */
        public static final int DEFAULT = 0;
        public static final int NEWEST = 1;
        public static final int HOTTEST = 2;
    }

    /**
     * 将评论进行喜欢
     */
    @IntDef({Indicate.INDICATE_CANCEL_LIKE, Indicate.INDICATE_LIKE})
    public @interface IndicateDef {}
    /**
     * Indicate is a two-value toggle with no dislike value, unlike Attitude.
     */
    public static final class Indicate {
        /** 取消喜欢 */
        public static final int INDICATE_CANCEL_LIKE = 0;
        /** 表示点赞 */
        public static final int INDICATE_LIKE = 1;
    }

    /**
     * 用户对单条评论的态度
     */
    @IntDef({Attitude.ATTITUDE_DEFAULT, Attitude.ATTITUDE_LIKE, Attitude.ATTITUDE_DISLIKE})
    public @interface AttitudeDef {}
    /**
     * Value 0 appears in Attitude, Indicate and SortOrder, so a raw int is meaningful only
     * together with the group it came from.
     */
    public static final class Attitude {

        /**
         * 默认状态
         */
        public static final int ATTITUDE_DEFAULT = 0;

        /**
         * 用户喜欢
         */
        public static final int ATTITUDE_LIKE = 1;

        /**
         * 用户不喜欢
         */
        public static final int ATTITUDE_DISLIKE = 2;

    }
}
