/*
 * String constants used as keys, grouped into top-level argument keys, notification keys exchanged
 * between components, and guide-state keys. Writers and readers must use the same constant,
 * because a lookup matches only on the exact string value and not on the constant's name.
 */
package app.feed.keys;

/**
 * Bundle中的参数key
 */
public interface BundleKeys {
    String BUNDLE_TOPIC_ID = "topic_id";
    String BUNDLE_FEED_ID = "feed_id";

    String BUNDLE_REC_ID = "rec_id";

    /**
     * 通知不同组件之间交互值
     */
    interface NotifyKeys {
        /**
         * Every notification value starts with notify_ and is distinct from the others, so a
         * receiver reacts only to the exact key it was handed.
         */
        String NOTIFY_SHOW_SHARE_VIEW = "notify_show_share_view";
        String NOTIFY_OPEN_COMMENT = "notify_open_comment";

        String NOTIFY_SELECT_PERSONAL_PAGE = "notify_select_personal_page";

        String NOTIFY_RELATED_VIDEO_UPDATE = "notify_related_video_update";
        String NOTIFY_PLAYING_VIDEO_CHANGE = "notify_playing_video_change";
        String NOTIFY_REMOVE_RELATED_VIDEO_CHANGE = "notify_remove_related_video_change";
        String NOTIFY_PLAYING_VIDEO_INFO_REFRESH = "notify_playing_video_info_refresh";

        String NOTIFY_VIDEO_FRAME_FEATURED = "notify_video_frame_featured";
        String NOTIFY_VIDEO_FRAME_PERSONAL = "notify_video_frame_personal";
        String NOTIFY_VIDEO_FRAME_CLOSE = "notify_video_frame_close";
        String NOTIFY_VIDEO_FRAME_EX_CLOSE = "notify_video_frame_ex_close";
        String NOTIFY_VIDEO_OPEN_FLOAT_FRAGMENT = "notify_video_open_float_fragment";
        String NOTIFY_PLAY_5S = "notify_play_5s";
        /**
         * The constant name and its value differ: the key actually stored and matched is
         * notify_play_anim.
         */
        String NOTIFY_PLAY_LIKE_ANIM = "notify_play_anim";
        String NOTIFY_VIDEO_COMMENT_CLOSE = "notify_video_comment_close";
        String NOTIFY_VIDEO_COMMENT_ONPAUSE = "notify_video_comment_onpause";
        String NOTIFY_VIDEO_COMMENT_ONRESUME = "notify_video_comment_onresume";
        String NOTIFY_VIDEO_USER_FOLLOWED = "notify_video_user_followed";
        String NOTIFY_VIDEO_USER_FOLLOWED_COMPLETE = "notify_video_user_followed_complete";
        String NOTIFY_VIDEO_GAME_DIALOG_CLOSE = "notify_video_game_dialog_close";
        String NOTIFY_VIDEO_PERSONAL_REFRESH = "notify_video_personal_refresh";
    }

    /**
     * Guide的交互值
     */
    interface GuideKeys {
        String SHOW_VIDEO_GAME_ITEM_TIME_AND_COUNT = "show_video_game_item_time_and_count";

        String HAS_ACTION_USER_GUIDE_1 = "has_action_user_guide_1";
        /**
         * The stored string is spelled differently from the constant name, so callers must
         * reference this constant rather than retype the key.
         */
        String HAS_ACTION_GUIDE_DOUBLE_CLICK_FAVORITE = "has_action_user_guide_doeble_click_favorite";

        String SHOW_USER_GUILD_TIME = "show_user_guild_time";
    }

}
