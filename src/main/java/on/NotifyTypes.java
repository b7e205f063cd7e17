/*
 * Integer notification type codes grouped into numeric bands: small values for general types, 51
 * for a new gift listing, 101–199 for forum and 201–299 for comment and moment types.
 */
package on;

public interface  NotifyTypes {

    int TYPE_GAME_EVENT = 1;

    int TYPE_OP_MSG = 2;

    /**
     * 新款礼包上架
     */
    int TYPE_GIFT_PUT_AWAY = 51;

    //论坛began
    int TYPE_FORUM_FIRST = 101;

    int TYPE_FORUM_LIKE = 105;

    int TYPE_FORUM_REPLY_LIKE = 106;

    int TYPE_FORUM_LAST = 199;
    //论坛ended

    //评论began
    int TYPE_COMMENT_FIRST = 201;

    int TYPE_COMMENT_LIKE = 205;

    int TYPE_COMMENT_REPLY_LIKE = 206;

    int TYPE_KOL_COMMENT_LIKE = 222;

    int TYPE_MOMENT_LIKE = 227;

    int TYPE_MOMENT_COMMENT_LIKE = 228;

    int TYPE_COMMENT_LAST = 299;
    //评论ended
}
