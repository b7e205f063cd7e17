/*
 * Declares the app's page routes as a fixed table of Navigation.PageType constants. Each constant
 * pairs a first string, a display title and a target class name, and some also carry a number or a
 * Bundle of preset arguments built with BundleBuilder2. All constants are built once, in
 * declaration order, during class initialization. Some reuse earlier ones (the HOME aliases,
 * BROWSER.targetClassName), so those must stay below what they reference. Many routes point at the
 * same target class and differ only in their first string or preset bundle. Calling init() forces
 * that initialization and then asks DiablobaseLinks to register its router.
 */
package cn.brivovia.gamemanager.business.common.global;

import androidx.annotation.Keep;

import cn.brivovia.accountsdk.webview.ui.WebActivity;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.AccountWebViewFragment;
import cn.brivovia.gamemanager.business.common.ucwrap.fragment.WebViewFragment;

import com.r2.diablo.arch.component.navigation.Navigation;
import com.r2.diablo.base.links.DiablobaseLinks;

import app.util.BundleBuilder2;

import app.configs.RemoteConfig;

import log.Logger2;

@Keep
public final class PageRouterMapping {

    /**
     * The fourth argument 4 is the same value MY_GAMES puts under Navigation.KEY_LAUNCH_MODE.
     * MAIN, BROWSING_HOME, SECOND_LEVEL_PAGE and HIGH_SPEED_DOWNLOAD pass it too, while
     * START_PRIVACY and SPLASH pass 0.
     */
    public static final Navigation.PageType HOME_SANDBOX = new Navigation.PageType("home", "沙盒首页", "cn.brivovia.gamemanager.modules.main.home.SandBoxHomeFragment", 4);
    /**
     * HOME is the same object as HOME_SANDBOX, not a copy, so HOME == HOME_SANDBOX holds. It must
     * stay below HOME_SANDBOX, because reading a static field by simple name before its
     * declaration does not compile.
     */
    public static final Navigation.PageType HOME = HOME_SANDBOX;

    /**
     * HOME_V2 is initialized from HOME, so pointing HOME at another PageType would move HOME_V2
     * with it.
     */
    public static final Navigation.PageType HOME_V2 = HOME;
    /**
     * MAIN targets HomeFragment, the same class MY_GAMES opens with a preset tab index.
     */
    @Deprecated
    public static final Navigation.PageType MAIN = new Navigation.PageType("main", "首页", "cn.brivovia.gamemanager.modules.main.home.HomeFragment", 4);
    /**
     * The three-argument form passes neither a number nor a preset bundle.
     */
    public static final Navigation.PageType SWITCH_ACCOUNT = new Navigation.PageType("switch_account", "切换账号", "cn.brivovia.gamemanager.business.common.navigation.SwitchAccountFragment");

    /**
     * The first string "content_lite_list" does not echo the constant name, so string-based
     * lookups must use that exact spelling.
     */
    public static final Navigation.PageType CONTENT_LIST = new Navigation.PageType("content_lite_list", "瀑布流内容列表", "cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.fragment.ContentLiteListFragment");
    /**
     * TEST is an ordinary entry in the same table, with no special handling in this class.
     */
    public static final Navigation.PageType TEST = new Navigation.PageType("test", "测试", "cn.brivovia.gamemanager.modules.main.test.TestFragment");

    // 搜索
    public static final Navigation.PageType SEARCH = new Navigation.PageType("search", "搜索", "cn.brivovia.gamemanager.modules.search.fragment.SearchControllerFragment");
    /**
     * SIMPLE_SEARCH and SEARCH above open different fragment classes under different first
     * strings.
     */
    public static final Navigation.PageType SIMPLE_SEARCH = new Navigation.PageType("search_simple", "游戏盒子搜索", "cn.brivovia.gamemanager.modules.sandboxsearch.SimpleSearchFragment");

    /**
     * SEARCH_POST opens a community search fragment, separate from both search targets above.
     */
    public static final Navigation.PageType SEARCH_POST = new Navigation.PageType("search_post", "搜索帖子", "cn.brivovia.gamemanager.modules.community.search.post.SearchPostFragment");

    /**
     * GAME_DETAIL and BROWSING_GAME_DETAIL below share the same title but open different classes.
     */
    public static final Navigation.PageType GAME_DETAIL = new Navigation.PageType("game_detail", "游戏专区", "cn.brivovia.gamemanager.modules.game.detail.fragment.GameDetailFragment");
    /**
     * Same title as GAME_DETAIL, but the target is a scene class outside the cn.brivovia packages.
     */
    public static final Navigation.PageType BROWSING_GAME_DETAIL = new Navigation.PageType("browsing_game_detail", "游戏专区", "cn.gallarel.scene.gamezone.GameZoneBrowsingScene");
    /**
     * GAME_COMMENT_DETAIL and COMMENT_DETAIL below share title and target and differ only in their
     * first string, so either string opens the same fragment.
     */
    public static final Navigation.PageType GAME_COMMENT_DETAIL = new Navigation.PageType("game_comment_detail", "游戏评论详情", "cn.brivovia.gamemanager.modules.game.detail.comment.detail.GameCommentDetailFragment");
    /**
     * A second route to the same GameCommentDetailFragment as GAME_COMMENT_DETAIL.
     */
    public static final Navigation.PageType COMMENT_DETAIL = new Navigation.PageType("comment_detail", "游戏评论详情", "cn.brivovia.gamemanager.modules.game.detail.comment.detail.GameCommentDetailFragment");
    /**
     * TAG_RANK opens the tag ranking fragment under the game detail package.
     */
    public static final Navigation.PageType TAG_RANK = new Navigation.PageType("tag_rank", "标签下的游戏列表", "cn.brivovia.gamemanager.modules.game.detail.tagrank.TagRankFragment");
    /**
     * This entry and the two after it each open a distinct fragment under the same rec subpage
     * package, one per kind of second-level list.
     */
    public static final Navigation.PageType NEW_GAME_SUB_POST = new Navigation.PageType("new_game_sub_post", "首页新游爆料的二级页面", "cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.rec.subpage.postlist.NewGameIndexSubPostFragment");
    public static final Navigation.PageType NEW_GAME_SUB_COMMENT = new Navigation.PageType("new_game_sub_comment", "首页玩家安利的二级页面", "cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.rec.subpage.commentlist.NewGameIndexSubCommentFragment");
    public static final Navigation.PageType NEW_GAME_SUB_UPDATEINFO = new Navigation.PageType("new_game_sub_updateinfo", "首页重磅更新的二级页面", "cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.rec.subpage.updatelist.NewGameIndexSubUpdateInfoFragment");

    /**
     * The three GAME_COMMENT_* entries open publish, like-list and edit-history fragments in
     * separate subpackages.
     */
    public static final Navigation.PageType GAME_COMMENT_PUBLISH = new Navigation.PageType("game_comment_publish", "游戏评论发布页", "cn.brivovia.gamemanager.modules.game.detail.comment.publish.GameCommentPublishCommentFragment");
    public static final Navigation.PageType GAME_COMMENT_SUPPORT_USERS = new Navigation.PageType("game_comment_support_users", "评论点赞列表", "cn.brivovia.gamemanager.modules.game.detail.comment.support.fragment.CommentSupportListFragment");
    /**
     * The first string is "game_comment_myhistory" with no separator between "my" and "history".
     */
    public static final Navigation.PageType GAME_COMMENT_MY_HISTORY = new Navigation.PageType("game_comment_myhistory", "点评修改历史", "cn.brivovia.gamemanager.modules.game.detail.comment.history.fragment.GameCommentMyHistoryListFragment");


    /**---------------------------------------------------欢迎页------------------------------------------------------*/
    // 启动隐私页面
    public static final Navigation.PageType START_PRIVACY = new Navigation.PageType("start_privacy", "启动隐私页", "cn.brivovia.gamemanager.modules.startup.fragment.StartPrivacyFragment", 0);
    // 闪屏页
    public static final Navigation.PageType SPLASH = new Navigation.PageType("splash", "闪屏页", "cn.brivovia.gamemanager.modules.startup.fragment.RemoteSplashFragment", 0);


    /**---------------------------------------------------社区相关------------------------------------------------------*/

    public static final Navigation.PageType TOPIC_LIST = new Navigation.PageType("topiclist", "话题列表页", "cn.brivovia.gamemanager.modules.community.topic.fragment.TopicIndexFragment");
    /**
     * This first string is camelCase ("topicDetail") while most others here are snake_case, and
     * TOPIC_LIST above uses "topiclist"; callers must match each spelling exactly.
     */
    public static final Navigation.PageType TOPIC_DETAIL = new Navigation.PageType("topicDetail", "话题二级页面", "cn.brivovia.gamemanager.modules.community.home.fragment.TopicDetailFragment");
    /**
     * The first string "none_game_forum" does not echo the constant name BOARD_HOME.
     */
    public static final Navigation.PageType BOARD_HOME = new Navigation.PageType("none_game_forum", "圈子首页", "cn.brivovia.gamemanager.modules.community.home.fragment.BoardHomeFragment");

    /**
     * 下载升级
     */
    public static final Navigation.PageType DOWNLOAD_MANAGER = new Navigation.PageType("download_manager", "下载管理", "cn.brivovia.gamemanager.page.DownloadUpgradeFragment");
    /**
     * The target lives in the cn.brivovia.message package, outside the gamemanager packages.
     */
    public static final Navigation.PageType MESSAGE_CENTER = new Navigation.PageType("message_center", "消息中心", "cn.brivovia.message.fragment.MessageCenterFragment2");

    /**
     * The title repeats the first string here instead of being a separate display name.
     */
    public static final Navigation.PageType MESSAGE_LIST = new Navigation.PageType("message_list", "message_list", "cn.brivovia.message.fragment.MessageListFragment");

    /**
     * SETTING, STATUS_BAR_TOOL_SETTING and PRIVACY_OPTIONS all target classes in the same
     * genericsetting package.
     */
    public static final Navigation.PageType SETTING = new Navigation.PageType("setting", "设置页", "cn.brivovia.gamemanager.settings.genericsetting.SettingsFragment");
    /**
     * As with MESSAGE_LIST, the title equals the first string.
     */
    public static final Navigation.PageType STATUS_BAR_TOOL_SETTING = new Navigation.PageType("status_bar_tool_setting", "status_bar_tool_setting", "cn.brivovia.gamemanager.settings.genericsetting.StatusBarToolsSettingsFragment");
    /**
     * TOOLS targets a fragment in the gamemanager.page.fragment package.
     */
    public static final Navigation.PageType TOOLS = new Navigation.PageType("tools", "辅助工具", "cn.brivovia.gamemanager.page.fragment.ToolsGameFragment");

    /**
     * The first string "shield_clean" differs from the constant name CLEANER.
     */
    public static final Navigation.PageType CLEANER = new Navigation.PageType("shield_clean", "清理页", "cn.brivovia.moneyshield.ShieldCleanFragment");
    /**
     * CHECK_UPGRADE and UPGRADE_INFO further down share both title and target class and differ
     * only in their first string.
     */
    public static final Navigation.PageType CHECK_UPGRADE = new Navigation.PageType("check_upgrade", "检查更新", "cn.brivovia.gamemanager.business.common.upgrade.view.UpgradeInfoFragment");
    /**
     * PRIVACY_OPTIONS passes no number or bundle, like most entries.
     */
    public static final Navigation.PageType PRIVACY_OPTIONS = new Navigation.PageType("privacy_options", "隐私权限管理", "cn.brivovia.gamemanager.settings.genericsetting.PrivacyOptionsFragment");

    /**
     * 我的
     */
    public static final Navigation.PageType MY_TREASURE = new Navigation.PageType("my_treasure", "我的资产", "cn.brivovia.gamemanager.modules.main.home.mine.fragment.MyAssetsFragment");
    /**
     * MY_ASSETS and MY_TREASURE above share title and target, so "my_treasure" and "my_assets"
     * open the same fragment.
     */
    public static final Navigation.PageType MY_ASSETS = new Navigation.PageType("my_assets", "我的资产", "cn.brivovia.gamemanager.modules.main.home.mine.fragment.MyAssetsFragment");
    /**
     * The first string is plural ("my_favorites") though the constant name is singular.
     */
    public static final Navigation.PageType MY_FAVORITE = new Navigation.PageType("my_favorites", "我的收藏", "cn.brivovia.gamemanager.modules.main.home.mine.fragment.FavoriteFragment");

    /**
     * MY_GAMES opens HomeFragment, like MAIN, with a preset bundle. It puts 4 under
     * Navigation.KEY_LAUNCH_MODE and 3 under "index", so two routes reach one fragment class with
     * different preset arguments.
     */
    public static final Navigation.PageType MY_GAMES = new Navigation.PageType("my_games", "我的游戏", "cn.brivovia.gamemanager.modules.main.home.HomeFragment", new BundleBuilder2().putInt(Navigation.KEY_LAUNCH_MODE, 4).putInt("index", 3).build());

    /**
     * SIMPLE_GALLERY targets the large-image viewer under business.common.media.
     */
    public static final Navigation.PageType SIMPLE_GALLERY = new Navigation.PageType("simple_gallery", "查看大图", "cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment");
    /**
     * SIMPLE_SEARCH_GAME targets a community search list, distinct from SIMPLE_SEARCH's sandbox
     * search fragment.
     */
    public static final Navigation.PageType SIMPLE_SEARCH_GAME = new Navigation.PageType("simple_search_game", "游戏搜索", "cn.brivovia.gamemanager.modules.community.search.SimpleSearchGameListFragment");

    /**
     * 个人中心
     */
    public static final Navigation.PageType PERSONAL_HOME_PAGE = new Navigation.PageType("my_home_page", "个人首页", "cn.brivovia.gamemanager.modules.community.personal.PersonalHomePageFragment");
    /**
     * PERSONAL_MY_VIDEO_PAGE and PERSONAL_MY_POST_PAGE open per-tab fragments next to
     * PersonalHomePageFragment in the same package.
     */
    public static final Navigation.PageType PERSONAL_MY_VIDEO_PAGE = new Navigation.PageType("my_video_page", "个人视频", "cn.brivovia.gamemanager.modules.community.personal.PersonalVideoTabFragment");
    public static final Navigation.PageType PERSONAL_MY_POST_PAGE = new Navigation.PageType("my_post_page", "个人贴子", "cn.brivovia.gamemanager.modules.community.personal.PersonalPostTabFragment");
    /**pha or uc 相关*/
    public static final Navigation.PageType BROWSER_PHA = new Navigation.PageType("browserPHA", "BrowserPHA", "cn.brivovia.gamemanager.modules.pha.PHAWebViewFragment");
    // url
    public static final Navigation.PageType BROWSER = new Navigation.PageType("browser", "Browser", WebViewFragment.class.getName());
    /**
     * SPECIAL_DOWNLOAD, FULLSCREEN and FS_TRANSP_BROWSER reuse WebViewFragment, as BROWSER does.
     * FULLSCREEN and FS_TRANSP_BROWSER carry identical bundles ("fullscreen" set to true) and
     * differ only in their first two strings.
     */
    @Deprecated
    public static final Navigation.PageType SPECIAL_DOWNLOAD = new Navigation.PageType("special_download", "special_download", WebViewFragment.class.getName());
    /**
     * UC H5 页面全屏展示
     */
    @Deprecated
    public static final Navigation.PageType FULLSCREEN = new Navigation.PageType("fullscreen", "fullscreen", WebViewFragment.class.getName(), new BundleBuilder2().putBoolean("fullscreen", true).build());

    /**
     * UC H5 页面透明全屏展示
     */
    @Deprecated
    public static final Navigation.PageType FS_TRANSP_BROWSER = new Navigation.PageType("fs_transp_browser", "fs_transp_browser", WebViewFragment.class.getName(), new BundleBuilder2().putBoolean("fullscreen", true).build());

    /**
     * UC H5小游戏页面
     */
    public static final Navigation.PageType H5_GAME_PLAYER = new Navigation.PageType("h5_game_player", "h5_game_player", "cn.brivovia.gamemanager.modules.main.home.mini.MiniGamePlayerFragment");


    /**
     * account-sdk: WebActivity
     */
    @Deprecated
    public static final Navigation.PageType BROWSER_OF_ACCOUNT_SDK = new Navigation.PageType("account_center", "account_center",
            WebActivity.class.getName(), new BundleBuilder2().putBoolean("_need_login_state_params", true).build());

    /**
     * BROWSER_OF_ACCOUNT targets AccountWebViewFragment through its class literal with no preset
     * bundle. The deprecated BROWSER_OF_ACCOUNT_SDK above instead names an Activity class and
     * presets "_need_login_state_params" to true.
     */
    public static final Navigation.PageType BROWSER_OF_ACCOUNT = new Navigation.PageType("account_browser", "account_browser",
            AccountWebViewFragment.class.getName());

    /**
     * 个人中心
     */
    public static final Navigation.PageType USER_HOME = new Navigation.PageType("user_home", "user_home", "cn.brivovia.gamemanager.modules.userprofile.view.UserHomeFragment", new BundleBuilder2().build());
    /**
     * OTHER_HOME opens the same UserHomeFragment as USER_HOME. USER_HOME passes an empty bundle,
     * while OTHER_HOME presets "route" to "user_home" (USER_HOME's first string) and "fullscreen"
     * to true.
     */
    @Deprecated
    public static final Navigation.PageType OTHER_HOME = new Navigation.PageType("other_home", "other_home", "cn.brivovia.gamemanager.modules.userprofile.view.UserHomeFragment", new BundleBuilder2().putString("route", "user_home").putBoolean("fullscreen", true).build());

    /**
     * 论坛首页
     */
    public static final Navigation.PageType COMMUNITY_HOME = new Navigation.PageType("community_home", "community_home", "cn.brivovia.gamemanager.modules.communityhome.view.CommunityHomeFragment", new BundleBuilder2().build());

    /**
     * 信息流详情页
     */
    public static final Navigation.PageType POST_DETAIL = new Navigation.PageType("forum_thread", "帖子详情页", "cn.brivovia.gamemanager.modules.community.post.detail.fragment.PostDetailFragment");
    /**
     * MOMENT_FEED_FLOW and VIDEO_PLAYING below share the target VideoPlayingTopFrameFragment under
     * different first strings and titles.
     */
    public static final Navigation.PageType MOMENT_FEED_FLOW = new Navigation.PageType("video_feed_flow", "小视频信息流详情页", "cn.brivovia.moment.videodetail.fragment.VideoPlayingTopFrameFragment");
    /**
     * Same target class as MOMENT_FEED_FLOW above.
     */
    public static final Navigation.PageType VIDEO_PLAYING = new Navigation.PageType("video_playing", "视频播放页", "cn.brivovia.moment.videodetail.fragment.VideoPlayingTopFrameFragment");
    /**
     * MOMENT_VIDEO_TOPIC and MOMENT_FEED_FLOW_EX below both open VideoFlowFrameFragment.
     */
    @Deprecated
    public static final Navigation.PageType MOMENT_VIDEO_TOPIC = new Navigation.PageType("video_topic", "video_topic", "cn.brivovia.moment.videoflow.VideoFlowFrameFragment");
    /**
     * This shares MOMENT_FEED_FLOW's title but opens VideoFlowFrameFragment rather than
     * VideoPlayingTopFrameFragment.
     */
    @Deprecated
    public static final Navigation.PageType MOMENT_FEED_FLOW_EX = new Navigation.PageType("video_feed_flow_ex", "小视频信息流详情页", "cn.brivovia.moment.videoflow.VideoFlowFrameFragment");

    // 单个小视频
    public static final Navigation.PageType MOMENT_SIMPLE = new Navigation.PageType("video_simple", "单小视频播放", "cn.brivovia.gamemanager.business.common.videoplayer.SimpleVideoPlayerFragment");

    /**
     * The target sits in cn.brivovia.modules.person, separate from the IM_FOLLOW_LIST and
     * IM_FANS_LIST fragments further down.
     */
    public static final Navigation.PageType USER_FOLLOWS = new Navigation.PageType("user_follows", "个人关注页", "cn.brivovia.modules.person.fans.fragment.PersonalFriendsFragment");

    /**
     * 开发者选项
     */
    public static final Navigation.PageType DEV_SETTING = new Navigation.PageType("dev_settings", "开发者选项", "cn.brivovia.devtool.settings.DevSettingFragment");

    /**
     * NOTIFICATION_TEST sits beside DEV_SETTING but targets a class in
     * gamemanager.modules.settings.
     */
    public static final Navigation.PageType NOTIFICATION_TEST = new Navigation.PageType("notification_test", "通知选项", "cn.brivovia.gamemanager.modules.settings.NotificationTestFragment");

    /**
     * 分类下榜单二级页面
     */
    public static final Navigation.PageType SUB_CATEGORY_CHOICE_CONTENT = new Navigation.PageType("sub_category_choice_content", "分类榜单二级页", "cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.fragment.CategoryListTabFragment");

    /**
     * 榜单tab二级页
     */
    public static final Navigation.PageType SUB_RANK_TAB = new Navigation.PageType("sub_rank_tab", "榜单二级页", "cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.RankListTabFragment");
    /**
     * RANK and SUB_RANK_TAB above share title and target, so "rank" and "sub_rank_tab" open the
     * same RankListTabFragment.
     */
    public static final Navigation.PageType RANK = new Navigation.PageType("rank", "榜单二级页", "cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.RankListTabFragment");

    /**
     * RANK_NEW opens SingleRankFragment from the findgamenew package, not the rank tab used by
     * RANK.
     */
    public static final Navigation.PageType RANK_NEW = new Navigation.PageType("rank_new", "榜单", "cn.brivovia.gamemanager.modules.main.home.findgamenew.subtab.rankNew.fragment.SingleRankFragment");
    /**
     * MY_GAME_LIST, MY_GAME_HOME and MY_GAMES are three routes to three different classes
     * (MyGameFragment, MyGameHomeFragment and HomeFragment).
     */
    public static final Navigation.PageType MY_GAME_LIST = new Navigation.PageType("my_game_list", "我的游戏子页面", "cn.brivovia.gamemanager.modules.main.home.mine.fragment.MyGameFragment");

    /**
     * MY_GAME_HOME shares MY_GAMES' title but opens MyGameHomeFragment directly.
     */
    public static final Navigation.PageType MY_GAME_HOME = new Navigation.PageType("my_game_home", "我的游戏", "cn.brivovia.gamemanager.modules.main.home.mine.fragment.MyGameHomeFragment");

    /**
     * The first string is "local_album", unlike the constant name.
     */
    public static final Navigation.PageType LOCAL_ALBUM_SECLECT = new Navigation.PageType("local_album", "图片选择", "cn.brivovia.modules.forum.fragment.LocalAlbumFragment");

    /**
     * 视频全新发帖页
     */
    public static final Navigation.PageType POST_MOMENT = new Navigation.PageType("post_moment", "视频最终发布页", "cn.brivovia.moment.post.PostMomentFragment");
    /**
     * 短文发帖页
     */
    public static final Navigation.PageType POST_SHORT = new Navigation.PageType("post_short", "短文发布页", "cn.brivovia.gamemanager.modules.community.post.edit.fragment.ForumEditFragmentShort");

    /**
     * 会话列表
     */
    public static final Navigation.PageType IM_HOME = new Navigation.PageType("im_home", "im_home", "cn.brivovia.im.biz.home.IMHomeFragment");

    /**
     * IM_SIMPLE_GROUP_INFO and the next three entries all open GroupInfoSimpleFragment and differ
     * only in their first strings and titles.
     */
    public static final Navigation.PageType IM_SIMPLE_GROUP_INFO = new Navigation.PageType("simple_group_info", "simple_group_info", "cn.brivovia.im.biz.group.fragment.GroupInfoSimpleFragment");

    public static final Navigation.PageType IM_FROUP_INFO = new Navigation.PageType("group_info", "roup_info", "cn.brivovia.im.biz.group.fragment.GroupInfoSimpleFragment");

    /**
     * Same target as IM_SIMPLE_GROUP_INFO, reached through "army_group_info".
     */
    public static final Navigation.PageType IM_ARMY_GROUP_INFO = new Navigation.PageType("army_group_info", "army_group_info", "cn.brivovia.im.biz.group.fragment.GroupInfoSimpleFragment");

    /**
     * Same target as IM_SIMPLE_GROUP_INFO, reached through "guild_group_info".
     */
    public static final Navigation.PageType IM_GUILD_GROUP_INFO = new Navigation.PageType("guild_group_info", "guild_group_info", "cn.brivovia.im.biz.group.fragment.GroupInfoSimpleFragment");

    /**
     * IM_CHAT_PAGE and IM_REDIRECT further down share ChatRedirectFragment as their target.
     */
    public static final Navigation.PageType IM_CHAT_PAGE = new Navigation.PageType("chat_page", "chat_page", "cn.brivovia.im.biz.redirect.ChatRedirectFragment");

    /**
     * IM_GAME_GROUP_MEMBER_LIST, IM_GROUP_SEARCH_RESULT and IM_CREATE_GROUP open separate
     * fragments in the same im.biz.group.fragment package.
     */
    public static final Navigation.PageType IM_GAME_GROUP_MEMBER_LIST = new Navigation.PageType("game_group_member_list", "game_group_member_list", "cn.brivovia.im.biz.group.fragment.GameGroupMemberListFragment");

    public static final Navigation.PageType IM_GROUP_SEARCH_RESULT = new Navigation.PageType("group_search_result", "group_search_result", "cn.brivovia.im.biz.group.fragment.SearchGroupResultFragment");

    /**
     * Targets the conversation package rather than group or home.
     */
    public static final Navigation.PageType IM_ASSEMBLED_CONV_LIST = new Navigation.PageType("im_assembled_conv_list", "im_assembled_conv_list", "cn.brivovia.im.biz.conversation.fragment.AssembledConversationListFragment");

    public static final Navigation.PageType IM_COMPLAIN = new Navigation.PageType("im_complain", "im_complain", "cn.brivovia.im.biz.complain.ComplainFragment");

    public static final Navigation.PageType IM_CREATE_GROUP = new Navigation.PageType("im_create_group", "im_create_group", "cn.brivovia.im.biz.group.fragment.CreateGroupFragment");

    public static final Navigation.PageType IM_FANS_LIST = new Navigation.PageType("im_fans_list", "im_fans_list", "cn.brivovia.im.biz.relationship.FansListFragment");

    /**
     * IM_FOLLOW_LIST and IM_FANS_LIST above target classes in im.biz.relationship.
     */
    public static final Navigation.PageType IM_FOLLOW_LIST = new Navigation.PageType("im_follow_list", "im_follow_list", "cn.brivovia.im.biz.relationship.FollowListFragment");

    public static final Navigation.PageType IM_GAME_PLAYER_GROUP = new Navigation.PageType("im_game_player_group", "im_game_player_group", "cn.brivovia.im.biz.group.fragment.GamePlayerGroupListFragment");

    /**
     * The first string "im_invitation_page" maps to ChooseFriendFragment.
     */
    public static final Navigation.PageType IM_INVITATION_PAGE = new Navigation.PageType("im_invitation_page", "im_invitation_page", "cn.brivovia.im.biz.friend.fragment.ChooseFriendFragment");

    /**
     * Second route to ChatRedirectFragment, alongside IM_CHAT_PAGE.
     */
    public static final Navigation.PageType IM_REDIRECT = new Navigation.PageType("im_redirect", "im_redirect", "cn.brivovia.im.biz.redirect.ChatRedirectFragment");

    public static final Navigation.PageType PUBLIC_ACCOUNT_INFO = new Navigation.PageType("public_account_info", "public_account_info", "cn.brivovia.im.biz.publicaccount.GamePublicAccountInfoFragment");

    /**
     * IM_NOTICE and IM_NOTICE_LIST target classes under gamemanager.modules.chat.kit, not the
     * im.biz packages used by the other IM_ entries.
     */
    public static final Navigation.PageType IM_NOTICE = new Navigation.PageType("im_notice", "IM公告详情页", "cn.brivovia.gamemanager.modules.chat.kit.group.announcement.AnnouncementDetailFragment");

    public static final Navigation.PageType IM_NOTICE_LIST = new Navigation.PageType("im_notice_list", "IM公告列表页", "cn.brivovia.gamemanager.modules.chat.kit.group.announcement.AnnouncementFragment");


    // 公会
    public static final Navigation.PageType GAME_GUILD = new Navigation.PageType("game_guild", "游戏公会列表页", "cn.brivovia.gamemanager.modules.game.detail.intro.fragment.SubGameGuildFragment");
    /**
     * GUILD_HOME targets the cn.brivovia.guild package, while GAME_GUILD above stays under the
     * game detail intro package.
     */
    public static final Navigation.PageType GUILD_HOME = new Navigation.PageType("guild_home", "我的公会", "cn.brivovia.guild.biz.home.fragment.GuildHomeFragment");

    /**
     * 公会自定义文章预览/编辑
     */
    public static final Navigation.PageType CUSTOM_ARTICLE = new Navigation.PageType("custom_article", "custom_article", "cn.brivovia.guild.biz.home.fragment.ModuleEditFragment");

    /**
     * GUILD_BUSINESS_CARD targets a fragment under guild.biz.management.member.
     */
    public static final Navigation.PageType GUILD_BUSINESS_CARD = new Navigation.PageType("guild_business_card", "guild_business_card", "cn.brivovia.guild.biz.management.member.GuildBusinessCardFragment");

    /**
     * 公会礼包大厅 和我的礼包
     */
    public static final Navigation.PageType GUILD_GIFT_HALL = new Navigation.PageType("guild_gift_hall", "guild_gift_hall", "cn.brivovia.guild.biz.gift.GuildApplyHallFragment");
    /**
     * GUILD_GIFT reuses BROWSER's target class by reading BROWSER.targetClassName, and presets a
     * fixed "url". BROWSER must stay declared above this line, or the forward reference fails to
     * compile.
     */
    public static final Navigation.PageType GUILD_GIFT = new Navigation.PageType("guild_gift", "guild_gift", BROWSER.targetClassName, new BundleBuilder2().putString("url", "https://fe.portal.example/html/index_v2.html?route=/guild/hall/detail&ng_lr=1&pn=公会礼包大厅详情&ng_ssl=1").build());

    /**
     * Duplicate of CHECK_UPGRADE's title and target under the first string "upgrade_info".
     */
    public static final Navigation.PageType UPGRADE_INFO = new Navigation.PageType("upgrade_info", "检查更新", "cn.brivovia.gamemanager.business.common.upgrade.view.UpgradeInfoFragment");

    /**
     * 内测任务
     */
    public static final Navigation.PageType GAME_BETA_TASK = new Navigation.PageType("game_beta_task", "内测任务", "game_beta_task");

    /**
     * Passes 4 as its fourth argument, like HOME_SANDBOX.
     */
    public static final Navigation.PageType BROWSING_HOME = new Navigation.PageType("browsing_home", "浏览模式首页", "cn.brivovia.gamemanager.modules.main.home.browser.BrowsingHomeFragment", 4);

    /**
     * SANDBOX_LOADING targets a fragment in the gamemanager.sandbox package.
     */
    public static final Navigation.PageType SANDBOX_LOADING = new Navigation.PageType("sandbox_loading", "沙盒游戏加载页", "cn.brivovia.gamemanager.sandbox.loadingpage.SandboxLoadingFragment");

    /**
     * The preset bundle stores 4 under "extra_ba_mode"; this bundle key is separate from
     * Navigation.KEY_LAUNCH_MODE.
     */
    public static final Navigation.PageType LIVE_ROOM = new Navigation.PageType("live_stream", "直播间", "cn.brivovia.gamemanager.modules.live.LiveRoomFragment", new BundleBuilder2().putInt("extra_ba_mode", 4).build());

    /**
     * The target class lives in com.r2.diablo, outside the cn.brivovia packages.
     */
    public static final Navigation.PageType YOUTH_MODEL = new Navigation.PageType("youth_model", "青少年模式", "com.r2.diablo.live.youthmodel.YouthModelFragment");

    /**
     * JYM_TRADE and JYM_TRADE2 share the same title but open two different container fragments
     * from the same com.r2.diablo package.
     */
    public static final Navigation.PageType JYM_TRADE = new Navigation.PageType("jym_trade", "交易SDK容器", "com.r2.diablo.sdk.jym.trade.container.SolleToWebFragment");
    /**
     * Same title as JYM_TRADE, different target class.
     */
    public static final Navigation.PageType JYM_TRADE2 = new Navigation.PageType("jym_trade2", "交易SDK容器", "com.r2.diablo.sdk.jym.trade.container.SolleToNoLoginWebFragment");

    // 客服页面的url 可以动态配置
    public static final Navigation.PageType KEFU = new Navigation.PageType("kefu_page", "kefu_page", BROWSER.targetClassName, new BundleBuilder2()
            .putString("url",
                    RemoteConfig.getInstance().getValueOrDefault("uc_feedback_kefu_url", RemoteConfig.DEFAULT_UC_FEEDBACK_KEFU_URL))
            .putString("page_name", "kefu")
            .putString("title", "帮助中心").build());

    /**
     * 帮助与反馈，固定url
     */
    public static final Navigation.PageType HELP = new Navigation.PageType("help", "help", BROWSER.targetClassName, new BundleBuilder2()
            .putString("url", "https://play.web.portal.example/feedback?page_name=grzy_yjfk")
            .putString("page_name", "help")
            .putString("title", "帮助&反馈").build());

    /**
     * Fourth argument 4 again, matching the home entries.
     */
    public static final Navigation.PageType SECOND_LEVEL_PAGE = new Navigation.PageType("second_level_page", "二级页面", "cn.brivovia.library.featurelist.fragment.SecondLevelPageFragment", 4);

    /**
     * The first string "highspeed" has no underscore, unlike the constant name.
     */
    public static final Navigation.PageType HIGH_SPEED_DOWNLOAD = new Navigation.PageType("highspeed", "高速下载页", "cn.brivovia.gamemanager.modules.highspeed.fragment.HighSpeedFragment", 4);

    /**
     * PAGE_UNIFIED_CONTAINER maps "container" to a fragment in com.r2.diablo.
     */
    public static final Navigation.PageType PAGE_UNIFIED_CONTAINER = new Navigation.PageType("container", "统一容器", "com.r2.diablo.container.CaldeTroFragment");

    /**
     * Calling this static method forces class initialization first, so every PageType above is
     * built before the body runs. That includes KEFU's RemoteConfig lookup, which is read once
     * here and not refreshed if the config changes later.
     */
    public static final void init() {
        // This log line runs only after every constant above has been constructed.
        Logger2.info("PageType init");
        // Router registration is delegated to the DiablobaseLinks singleton after the PageType
        // table is in place.
        DiablobaseLinks.getInstance().registerRouter();
    }
}
