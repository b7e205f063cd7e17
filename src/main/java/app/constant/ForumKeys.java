/*
 * Gathers forum constants and a small router. Most members are string keys for preferences,
 * messages, actions and fragment class names, and ForumSort holds int sort codes. ForumRouter
 * builds an argument Bundle from a game id and a board id, merges the caller's extras over it,
 * then opens either the game detail page or the board home page, choosing by whether the game id
 * is positive. openBoardInfo takes the ids from a BoardInfo and does not force the forum tab while
 * that game's live room is on.
 */
package app.constant;

import android.os.Bundle;

import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.community.BoardInfo;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;

public interface ForumKeys {

    /**
     * Keys for remembering when the publish guide dialog last appeared and the state of its
     * do-not-remind check.
     */
    interface PublishGuide {
        /**
         * 上次弹出发帖引导对话框时间
         */
        String LAST_SHOW_PUBLISH_CHOSE_TOPIC_BOARD_GUIDE = "last_show_publish_chose_topic_board_guide";
        /**
         * 是否显示不再提示的选中状态
         */
        String SHOW_NON_PROMPT_FLAG = "show_non_prompt_flag";
    }

    /**
     * 社区排序的枚举
     */
    final class ForumSort {
        /** 默认的发帖时间排序 */
        public static final int SORT_PUBLISH_TIME = 0;
        /** 回帖时间排序 */
        public static final int SORT_COMMENT_TIME = 1;
    }

    /**
     * 社区跳转
     */
    final class ForumRouter {

        /**
         * Example: gameId 12 and boardId 5 give arguments gameId=12, board_id=5 and
         * tabTag=zq_forum, then open GAME_DETAIL; a gameId of 0 or below opens BOARD_HOME without
         * setting tabTag.
         */
        public static void openBoard(int gameId, int boardId, Bundle bundle) {
            // Base arguments go in first so that caller bundle entries with the same keys, such as
            // gameId or board_id, replace them.
            Bundle args = new BundleBuilder2()
                    .putInt("gameId", gameId)
                    .putInt("board_id", boardId)
                    .build();

            // With a null bundle only the two ids are passed.
            if (bundle != null) {
                args.putAll(bundle);
            }

            // The choice tests the gameId parameter, not any gameId from the merged bundle, so a
            // caller bundle can change what the page receives without changing which page opens.
            if (gameId > 0) {
                // Set after the merge, so this tag wins over any tabTag in the caller's bundle.
                args.putString("tabTag", "zq_forum");
                PageRouterMapping.GAME_DETAIL.jumpTo(args);
            } else {
                // No tabTag is set on this path, so a tabTag from the caller's bundle is passed to
                // BOARD_HOME as it was.
                PageRouterMapping.BOARD_HOME.jumpTo(args);
            }
        }

        /**
         * Same flow as openBoard, but the ids come from a BoardInfo, which is also passed as a
         * parcelable under board_info; a null BoardInfo gives both ids as 0 and opens BOARD_HOME.
         */
        public static void openBoardInfo(BoardInfo boardInfo, Bundle bundle) {
            Bundle args = new BundleBuilder2()
                    .putInt("gameId", boardInfo == null ? 0 : boardInfo.gameId)
                    .putInt("board_id", boardInfo != null ? boardInfo.boardId : 0)
                    .putParcelable("board_info", boardInfo)
                    .build();

            // Same merge order as openBoard: caller entries replace gameId, board_id and
            // board_info.
            if (bundle != null) {
                args.putAll(bundle);
            }

            // The game detail page needs both a BoardInfo and a positive game id; a board whose
            // gameId is 0 opens BOARD_HOME.
            if (boardInfo != null && boardInfo.gameId > 0) {
                LiveRoomDTO liveRoom = boardInfo.liveRoom;
                // 直播中的游戏不强制打开社区 tab
                if (liveRoom == null || !liveRoom.isLiveOn()) {
                    // Example: a null liveRoom or one that is not live sets tabTag to zq_forum;
                    // when isLiveOn returns true no tag is set here, so any tabTag from the
                    // caller's bundle stays.
                    args.putString("tabTag", "zq_forum");
                }
                PageRouterMapping.GAME_DETAIL.jumpTo(args);
            } else {
                PageRouterMapping.BOARD_HOME.jumpTo(args);
            }
        }
    }

    /**
     * 帖子相关跳转类名
     */
    interface ForumFragmentClassNames {

        /**
         * These are full class name strings, so moving or renaming a fragment class leaves its
         * entry stale with no compile error.
         */
        String FORUM_HOME_FRAGMENT = "cn.brivovia.gamemanager.modules.community.home.fragment.BoardHomeFragment";

        String FORUM_HOME_BASE = "cn.brivovia.gamemanager.modules.community.home.fragment.ContentListFragment";

        String FORUM_ACITIVE_USER = "cn.brivovia.modules.forum.forumuser.fragment.BoardActiveUsersFragment";

        String FORUM_POST_DETAIL_FRAGMENT = "cn.brivovia.gamemanager.modules.community.post.detail.fragment.PostDetailFragment";

        String FORUM_LOCAL_ALBUM_FRAGMENT = "cn.brivovia.modules.forum.fragment.LocalAlbumFragment";

        /** 话题详情页面 */
        String FORUM_TOPIC_FRAGMENT = "cn.brivovia.gamemanager.modules.community.home.fragment.TopicDetailFragment";

        /**
         * 帖子评论列表
         */
        String FORUM_THREAD_COMMENT_LIST_FRAGMENT = "cn.brivovia.gamemanager.modules.community.comment.list.ThreadCommentListFragment";

        /**
         * The annotation makes references to this constant raise deprecation warnings at compile
         * time.
         */
        @Deprecated
        String FRAGMENT_PREVIEW_IMAGE = "cn.brivovia.modules.forum.fragment.PreviewImageFragment";
    }

    /**
     * 论坛相关的消息通知
     */
    interface ForumMessage {

        /**
         * Receivers match message names by their string value, so changing a value breaks
         * listeners registered on the old string.
         */
        String FORUM_USAGE_ACCESS_STATE = "forum_usage_access_state";

        String SPRING_FESTIVAL_ACTIVE = "spring_festival_active";

        String FORUM_MANAGER_MENU_CHANGED = "forum_manager_menu_changed";

        String FORUM_NEW_THEME = "forum_new_theme";

        String FORUM_EDIT_THEME = "forum_edit_theme";

        /**
         * 发帖
         */
        String FORUM_NEW_THREAD_REPLY = "forum_new_thread_reply";

        /**
         * 更换帖子状态
         */
        String FORUM_CHANGE_POST_STATE = "forum_change_post_state";

        /**
         * 回帖
         */
        String FORUM_NEW_THREAD_COMMENT = "forum_new_thread_comment";

        String FORUM_EDIT_TEXT_ENTER = "forum_edit_text_enter";
        String FORUM_EDIT_TEXT_DEL = "forum_edit_text_del";

        String FORUM_THREAD_REPLY_DELETED = "forum_thread_reply_deleted";
        String FORUM_THREAD_COMMENT_DELETED = "forum_thread_comment_deleted";
        String FORUM_POSTS_DELETED = "forum_posts_deleted";
        String FORUM_DELETE_GAME = "forum_delete_game";
        String FORUM_DELETE_ALL_THREAD = "forum_delete_all_thread";

        /** 删除投票 */
        String FORUM_DELETE_VOTE = "forum_delete_vote";

        /**
         * 投票成功的通知
         */
        String FORUM_THREAD_VOTE_SUCCEEDED = "forum_thread_vote_succeeded";

        /**
         * 回复列表刷新完成
         */
        String FORUM_REFRESH_COMPLETE = "forum_refresh_complete";

        /**
         * 帖子复议
         */
        String FORUM_THREAD_APPEALED = "forum_thread_appealed";

        String FORUM_FAVORITE_CHANGE = "forum_favorite_change";

        String FORUM_FLOW_PAGE_STATE_CHANGE = "forum_flow_page_state_change";

        String FORUM_FOCUS_CHANGE = "forum_focus_change";

        /**
         * The value says vote while the name says like; listeners match on the value.
         */
        String FORUM_LIKE_THREAD_COMMENT = "forum_vote_thread_comment";

        String FORUM_TOP_THREAD = "forum_top_thread";

        String FORUM_DIGEST_THREAD = "forum_digest_thread";

        String FORUM_CLOSE_THREAD = "forum_close_thread";

        String BASE_BIZ_GAME_CHOOSE = "base_biz_game_choose";
        //选择圈子界面回调消息
        String BASE_BIZ_FORUM_CHOOSE = "base_biz_forum_choose";

        String FORUM_HOME_REFRESH_BEGIN = "forum_home_refresh_begin";

        String FORUM_HOME_REFRESH_COMPLETE = "forum_home_refresh_complete";


        //重新加载圈子列表
        String FORUM_RE_REFRESH_DATA = "forum_re_refresh_data";
        String FORUM_REFRESH_THREAD_DETAIL = "forum_refresh_thread_detail";

        //关注通知
        String FORUM_SUBSCRIBE_STATE_CHANGE_H5 = "forum_subscribe_state_change_h5";
        /**
         * The value has a single forum prefix although the name doubles it; the H5 variant above
         * is a separate message.
         */
        String FORUM_FORUM_SUBSCRIBE_STATE_CHANGE = "forum_subscribe_state_change";

        //通知我的关注刷新数据
        String FORUM_SUBSCRIBE_STAT = "forum_subscribe_stat";

        //我访问过的帖子
        String FORUM_FORUM_VISIT_TID = "forum_visit_tid";
        //消息数量变化
        String FORUM_MESSAGE_COUNT_CHANGED = "forum_message_count_changed";

        // 最近访问过的节点信息
        String RECENTLY_VIEWED_TOPICS = "recently_viewed_topics";


        String RECENTLY_VIEWED_FORUM = "recently_viewed_forum";

        String RECENTLY_VIEWED_LIVE = "recently_viewed_live";
        //帖子列表刷新按钮状态变化
        String FORUM_SHOW_OR_HIDE_REFRESH_BUTTON = "forum_show_or_hide_refresh_button";
        //搜索入口变化
        String FORUM_TITLE_STATE_CHANGED = "forum_title_state_changed";
        //排序设置
        String SORT_TYPE = "sort_type";

        String FLUTTER_COMMUNITY_SECTION_SWITCH = "flutter_community_section_switch";

        /** 社区帖子点赞 **/
        public static final String FORUM_POST_UPVOTE = "forum_post_upvote";

        public static final String POST_DETAIL_DESTROY = "post_detail_destroy";

        //停止帖子列表活动的视频
        public static final String POST_LIST_VIDEO_STOP_AUTO_PLAY = "post_list_video_stop_auto_play";
        //自动播放帖子列表活动的视频
        public static final String POST_LIST_VIDEO_AUTO_PLAY = "post_list_video_auto_play";
        //自动播放帖子详情活动视频
        public static final String POST_DETAIL_VIDEO_AUTO_PLAY = "post_detail_video_auto_play";
        //点赞消息-本地维护
        public static final String FORUM_UPVOTE_MSG = "forum_upvote_msg";

        public static final String FORUM_GAME_DETAIL_POST_BTN_CLICK = "forum_game_detail_post_btn_click";

        /** 排序类型选择 */
        public static final String SORT_TYPE_OPT = "sort_type_opt";

        public static final String NOTIFY_COMMENT_CLOSE_CLICK = "notify_comment_close_click";
    }

    /**
     * 社区相关 action
     */
    final class ForumAction {
        public static final String FORUM_OPEN_POST_DETAIL = "forum_open_post_detail";
        public static final String FORUM_OPEN_POST_LIST = "forum_open_post_list";
        public static final String FORUM_GET_STAR_REPLY_MSG = "forum_get_star_reply_msg";
        public static final String FORUM_GET_FORUM_REPLY_MSG = "forum_get_forum_reply_msg";
        public static final String FORUM_GET_FORUM_REPLY_MSG_FROM_CLIENT = "forum_get_forum_reply_msg_from_client";
        public static final String FORUM_GET_MESSAGE_COUNT = "forum_get_message_count";
        public static final String FORUM_CLEAR_MESSAGE_COUNT = "forum_clear_message_count";
        public static final String FORUM_GET_GOTO_MY_THREADS = "forum_goto_my_threads_page";

    }

    /**
     * Nested in an interface, this class is implicitly static; every member is also marked
     * deprecated.
     */
    @Deprecated
    public final class DeprecatedForumArgs {
        @Deprecated
        public static final String ARGS_URL = "args_url";

        @Deprecated
        public static final String ARGS_INDEX = "args_index";

        /**
         * The value lacks the args_ prefix its neighbours use; callers read the key by this exact
         * string.
         */
        @Deprecated
        public static final String ARGS_TOTAL_COUNT = "total_count";

        @Deprecated
        public static final String ARGS_URL_LIST = "args_url_list";

        @Deprecated
        public static final String ARGS_JSONOBJECT = "args_jsonobject";
    }

}
