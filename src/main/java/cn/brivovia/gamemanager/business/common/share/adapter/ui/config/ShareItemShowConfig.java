package cn.brivovia.gamemanager.business.common.share.adapter.ui.config;

import cn.brivovia.library.appconfigs.NGAppConfigs;

/**
 * 分享面板各平台是否显示, 由在线配置开关, 没配时显示
 */
public class ShareItemShowConfig {

    private static boolean isEnable(String key) {
        Boolean enable = NGAppConfigs.getConfig(key, Boolean.class);
        return enable == null || enable;
    }

    public static boolean isWeixinEnable() {
        return isEnable("share_weixin_enable");
    }

    public static boolean isWeixinCircleEnable() {
        return isEnable("share_weixin_circle_enable");
    }

    public static boolean isQQEnable() {
        return isEnable("share_qq_enable");
    }

    public static boolean isQZoneEnable() {
        return isEnable("share_qzone_enable");
    }

    public static boolean isWeiboEnable() {
        return isEnable("share_weibo_enable");
    }

    public static boolean isCopyLinkEnable() {
        return isEnable("share_copy_link_enable");
    }
}
