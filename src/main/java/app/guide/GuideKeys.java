/*
 * Groups the string constants used as keys for guide prompts on video detail, post list and post
 * detail pages. The values differ in case and wording, so each must be used exactly as written.
 */
package app.guide;

public class GuideKeys {

    public interface TimeKey {
        /**
         * 视频详情页左滑引导
         */
        String VIDEO_DETAIL_LEFT_SLIDE_GUIDE_TIME = "VIDEO_DETAIL_LEFT_SLIDE_GUIDE_TIME";

        /**
         * 视频详情页，点赞手势引导
         */
        String VIDEO_DETAIL_LIKE_GUIDE_TIME = "video_detail_like_guide_time";


        /**
         * 视频详情页，分享引导
         */
        String VIDEO_DETAIL_SHARE_GUIDE_LIST_TIME = "video_detail_share_guide_list_time";

        /**
         * 帖子列表页，分享引导
         */
        String POST_LIST_SHARE_GUIDE_SHOW_LAST_TIME = "post_list_share_guide_show_last_time";

        /**
         * 帖子详情页，分享引导
         */
        String POST_DETAIL_SHARE_GUIDE_SHOW_LAST_TIME = "post_detail_share_guide_show_last_time";

    }
}
