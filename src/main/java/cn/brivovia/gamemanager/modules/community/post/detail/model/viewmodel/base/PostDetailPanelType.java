/*
 * Integer ids for each kind of panel on the post detail screen, stored in
 * AbsPostDetailPanelData.panelType. Values 100 to 111 are the main post's blocks, 200 to 204 the
 * comment area, and 0, 999 and 1000 mark default, loading and reset.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base;

/**
 * Declared as an annotation so panelType can be tagged with it; the constants are implicitly
 * public static final, and list order comes from parsing order, not from these numbers.
 */
public @interface PostDetailPanelType {
    /**
     * 默认type = 0
     */
    int TYPE_FORUM_OF_POST = 0;
    /**
     * 作者信息
     */
    @Deprecated
    int TYPE_USER_INFO = 1;
    /**
     * 帖子浏览量
     */
    int TYPE_CONTENT_VIEW_COUNT = 110;
    /**
     * 帖子Title
     */
    int TYPE_CONTENT_TITLE = 100;
    /**
     * 帖文字－Text
     */
    int TYPE_CONTENT_TEXT = 101;
    /**
     * 帖子插入的图片－Img
     */
    int TYPE_CONTENT_IMG = 102;
    /**
     * 帖子游戏
     */
    int TYPE_CONTENT_GAME = 103;
    /**
     * 帖子投票
     */
    int TYPE_CONTENT_VOTE = 104;
    /**
     * 帖子点赞信息
     */
    int TYPE_CONTENT_THUMB_UP = 105;
    /**
     * 帖子视频
     */
    int TYPE_CONTENT_VIDEO = 106;
    /**
     * 帖子插图列表
     */
    int TYPE_CONTENT_IMG_LIST = 107;
    /**
     * 悬浮条: 申诉
     */
    int TYPE_APPEAL = 108;
    /**
     * 帖子标签
     */
    int TYPE_CONTENT_TAG = 109;
    /**
     * 评论汇总信息
     */
    int TYPE_COMMENT_SUMMARY = 203;

    /**
     * 帖子评论汇总信息（分割线）
     */
    int TYPE_COMMENT_SUMMARY_TOP = 204;

    /**
     * 点击按钮, 选择查看模式
     */
    int TYPE_SELECTOR_VIEW_MODE = 200;
    /**
     * 普通贴子 +短贴
     */
    int TYPE_POST = 201;

    /**
     * 空数据
     */
    int TYPE_EMPTY = 202;

    /**
     * 贴子加载
     */
    int TYPE_CONTENT_LOADING = 999;

    /**
     * 包含有HTML的视频
     */
    int TYPE_CONTENT_HTML_VIDEO = 111;
    /**
     * 重设新的type = 1000
     */
    int TYPE_NONE = 1000;

}
