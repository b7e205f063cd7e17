/*
 * Groups the content module's shared constants into nested interfaces: integer codes for feed item
 * kinds, video entry sources and feed list kinds, class names held as strings for fragments, and
 * string keys for notifications and message maps. Every field is implicitly public static final,
 * so each value is a compile-time constant that other code can switch on or compare. Codes are
 * unique only within their own nested interface, so a value such as 1 means different things in
 * FeedItemTypes, VideoSources and FeedListTypes.
 */
package app.constant;

/**
 * 朋友圈
 *
 */
public interface MomentConstants {

    //模块别名
    String MODULE_ALIAS = "content";

    //列表项类型
    interface FeedItemTypes {
        /**
         * Values run from 1 to 9 with no gaps or repeats, so a switch over item kinds can cover
         * each one.
         */
        int TYPE_SHORT_POST = 1;        // 普通微头条
        int TYPE_SORT_ITEM = 2;         // 筛选条目
        int TYPE_RECOMMEND_USER = 3;  // 推荐用户
        int TYPE_FOLLOWED_USER = 4;   // 已关注用户
        int TYPE_FOLD_ITEM = 5;         // 折叠条目
        int TYPE_TITLE = 6;            // 头部tag
        int TYPE_LONG_POST = 7;        // 文章贴
        int TYPE_ACTIVE_USERS = 8;    // 活跃用户
        int TYPE_RECOMMEND_TOPICS = 9; // 推荐话题
    }

    //创建视频贴的入口来源
    interface VideoSources {
        int SRC_BOARD = 1;           // 来自版块信息流
        int SRC_TOPIC = 2;           // 来自话题详情页
        int SRC_VIDEO_TEMPLATE = 3;  // 来自视频模板
    }

    //视频feedlist分类
    interface FeedListTypes {
        int TYPE_RECOMMEND_FEED_LIST = 1;    // 推荐
        int TYPE_FOLLOW_FEED_LIST = 2;       // 关注
        int VIDEO_NEW = 3;                   // 最新
        int VIDEO_PUBLISH = 6;               // 发布
        int VIDEO_TOPIC_REC = 7;             // 话题推荐
        /**
         * These are declared out of numeric order, but across the group the values 1 through 10
         * are each used exactly once.
         */
        int VIDEO_HOT = 4;                      // 最热
        int VIDEO_LIKE = 5;                     // 点赞
        int VIDEO_NEW_GAME_DETAIL_CATEGORY = 8; // 游戏详情页分类
        int VIDEO_NEW_GAME_DETAIL_COLUMN=9;     // 游戏详情页栏目
        int VIDEO_MY_FAVORITE = 10;              // 我的收藏
    }

    //朋友圈内使用的fragment name
    interface MomentFragmentNames {
        /**
         * These are fully qualified class names kept as plain strings, so moving or renaming one
         * of those classes does not update them.
         */
        String POST_MOMENT_FRAGMENT = "cn.brivovia.moment.post.PostMomentFragment";
        String VIDEO_FEED_FLOW_FRAGMENT = "cn.brivovia.moment.videoflow.VideoFlowFrameFragment";
        String VIDEO_FEED_FLOW_INDEX_FRAGMENT = "cn.brivovia.moment.videoflow.fragment.VideoFlowIndexFragment";
        String VIDEO_SIMPLE_FRAGMENT = "cn.brivovia.gamemanager.business.common.videoplayer.SimpleVideoPlayerFragment";
    }

    //朋友圈内的通知事件
    interface MomentNotifyKeys {
        String POST_NEW_MOMENT_VIDEO = "post_new_moment_video";
        String POST_NEW_MOMENT_VIDEO_ADD = "post_new_moment_video_add";
        String NEW_VIDEO_POST = "moment_new_video_post";
        String MOMENT_PAUSE_VIDEO = "notify_moment_pause_video";
        String COMMENT_LIKE = "notify_moment_comment_like";
        String COMMENT_DELETE = "notify_moment_comment_delete";
        String DELETE_COMMENT_SUCCESS = "notify_moment_delete_comment_success";
        String PUBLISH_COMMENT_SUCCESS = "notify_moment_publish_comment_success";
        String NOTIFY_VIDEO_DELETE = "notify_video_delete";
        String REPLY_DELETE = "notify_moment_reply_delete";
        String START_LIKE_ANIMATION = "start_like_animation";  // 点赞动画
        String NOTIFY_VIDEO_FAVORITE_STATUS = "notify_video_favorite_status";
        String NOTIFY_DELETE_MOMENT = "notify_delete_moment"; //删除朋友圈贴子
    }

    //朋友圈Message Map 的key
    interface MomentMsgKeys {
        /**
         * COMMENT_LIKE, COMMENT_DELETE and REPLY_DELETE also exist in MomentNotifyKeys with
         * different string values, so the enclosing interface decides which key is meant.
         */
        String COMMENT_LIKE = "msg_moment_comment_like";
        String COMMENT_DELETE = "msg_moment_comment_delete";
        String REPLY_DELETE = "msg_moment_reply_delete";
    }

}
