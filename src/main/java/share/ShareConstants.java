/*
 * Groups the string constants for sharing: the Bundle keys and default text that the share entry
 * reads, plus result keys, result codes and display messages.
 */
package share;

public class ShareConstants {
    /**
     * The share_info_* keys are what ShareFacade looks up in the caller's Bundle, so a caller must
     * use these exact keys.
     */
    public interface ShareInfoKeys {
        String SHARE_INFO_EXTRA = "share_info_extra";

        String SHARE_INFO_IMAGE_URL = "share_info_image_url";

        String SHARE_INFO_SHARE_TEXT = "share_info_share_text";

        String SHARE_INFO_SHARE_URL = "share_info_share_url";

        String SHARE_INFO_INNER_PAGE_URL = "share_info_inner_page_url";

        String SHARE_INFO_TITLE = "share_info_title";

        String SHARE_INFO_SUMMARY = "share_info_summary";

        String SHARE_INFO_LOGO_NAME = "share_info_logo_name";

        String SHARE_INFO_LOGO_URL = "share_info_logo_url";

        String SHARE_TEXT = "shareText";

        String IMAGE_URL = "imageUrl";

        String SHARE_CHANNEL = "shareChannel";

        String THEME = "theme";

        String SHARE_URL = "shareUrl";

        String HAS_MASK = "hasMask";


        /**
         * Fallback text used for image shares when the Bundle has no share text.
         */
        String SHARE_DEFAULT_SHARE_TEXT = "【飞鱼】刷好游，上飞鱼。";

    }

    /**
     * Each result code pairs with a display text below it: success, cancel and error.
     */
    public interface ShareResultKeys {

        String KEY_RESULT = "key_result";

        String KEY_RESULT_MSG = "key_result_msg";

        String RESULT_SUCCESS = "result_success";

        String RESULT_CANCEL = "result_cancel";

        String RESULT_ERROR = "result_error";

        String RESULT_SUCCESS_TEXT = "分享成功";

        String RESULT_CANCEL_TEXT = "分享取消";

        String RESULT_ERROR_TEXT = "分享失败";

        String RESULT_SHARE_URL_NULL = "分享链接为空";
    }
}
