/*
 * Collects page constants: fragment class names, page event names, argument keys, screen recording
 * switch codes and preload message names. The forbidden-screen key, its on and off codes, and the
 * FORBIDDEN_SCREEN message sit in three separate interfaces.
 */
package app.constant;

/**
 * 跟业务页面相关的一些定义，包括页面参数、Fragment 全名等等<p/>
 *
 */
public class PageKeys {

    public interface FragmentClassNames {

        /**
         * Same class name string as ForumKeys.ForumFragmentClassNames.FORUM_LOCAL_ALBUM_FRAGMENT;
         * both refer to one fragment.
         */
        String LOCAL_ALBUM_FRAGMENT = "cn.brivovia.modules.forum.fragment.LocalAlbumFragment";
        String GALLERY_FRAGMENT = "cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment";
        String NATIVE_BROWSER = "cn.brivovia.gamemanager.business.common.ucwrap.fragment.AndroidNativeWebFragment";
    }

    public interface PageEvent {
        String PAGE_REQUEST_SUCC = "page_request_succ";
        String POP_WINDOW_NODES_OVER = "pop_window_nodes_over";
    }

    public interface PageArgs {
        String PAGE_DISCOVERY = "sy_discovery";
        /**
         * 禁止录屏状态
         */
        String KEY_FORBIDDEN_SCREEN_STATUS = "status";

        /**
         * 预加载
         */
        String KEY_PRELOAD_VIEW_MODEL_PATHS = "preload_view_model_paths";
    }

    public interface ScreenRecordStatus {
        /**
         * 禁止录屏开关状态
         */
        int FORBIDDEN_SCREEN_ON = 1;
        /**
         * The codes are 1 and 2, so 0 is neither on nor off.
         */
        int FORBIDDEN_SCREEN_OFF = 2;
    }

    public interface PreloadMessage {
        /**
         * 预加载相关消息
         */
        String MSG_PRE_LOAD_WEB_VIEW = "msg_pre_load_web_view";
        String MSG_PRE_LOAD_VIEW = "msg_pre_load_view";
        String MSG_PRE_LOAD_DATA = "msg_pre_load_data";
        String MSG_PRE_LOAD_VIEW_MODEL = "msg_pre_load_view_model";
        /**
         * This value begins with ms_ rather than msg_; receivers match the exact string.
         */
        String MSG_PRE_LOAD_SECOND_LEVEL_VIEW_MODEL = "ms_pre_load_second_view_model";
        /**
         * 禁止录屏
         */
        String FORBIDDEN_SCREEN = "forbidden_screen_record";
    }
}
