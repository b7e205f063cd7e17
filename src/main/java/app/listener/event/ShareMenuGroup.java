/*
 * Filters the group's stored share actions each time getItems is called, returning a new list in
 * the original order. The five social platforms are kept only when their ShareItemShowConfig flag
 * is on and the current activity's package name equals a fixed value; copy_link needs only its
 * flag; any other platform name is always kept. The stored list itself is never changed by this
 * filtering.
 */
package app.listener.event;

import android.app.Activity;

import app.activity.FrameworkManager;
import app.share2.ShareAction2;

import cn.brivovia.gamemanager.business.common.share.adapter.ui.config.ShareItemShowConfig;

import java.util.ArrayList;
import java.util.List;

public class ShareMenuGroup extends MenuGroup {

    public ShareMenuGroup() {
        title = "";
    }

    @Override
    public List<ShareAction2> getItems() {
        // The base getter never returns null, so the loop below needs no null check.
        List<ShareAction2> items = super.getItems();
        // A fresh list on every call, so a caller adding to or removing from the result does not
        // change the group's stored items.
        List<ShareAction2> result = new ArrayList<>();
        // Looked up once per call; only the five social-platform cases read it, so copy_link and
        // unknown names never touch the activity.
        Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        for (ShareAction2 item : items) {
            // Matching is exact and case-sensitive; for example, with the WeChat flag off, items
            // [weixin, copy_link, custom] become [copy_link, custom].
            switch (item.platformName) {
                case "weixin": {
                    if (ShareItemShowConfig.isWeixinEnable() && "cn.brivovia.gamemanager".equals(currentActivity.getPackageName())) {
                        result.add(item);
                    }
                    break;
                }
                case "weixin_circle": {
                    if (ShareItemShowConfig.isWeixinCircleEnable() && "cn.brivovia.gamemanager".equals(currentActivity.getPackageName())) {
                        result.add(item);
                    }
                    break;
                }
                case "qq": {
                    if (ShareItemShowConfig.isQQEnable() && "cn.brivovia.gamemanager".equals(currentActivity.getPackageName())) {
                        result.add(item);
                    }
                    break;
                }
                case "qzone": {
                    if (ShareItemShowConfig.isQZoneEnable() && "cn.brivovia.gamemanager".equals(currentActivity.getPackageName())) {
                        result.add(item);
                    }
                    break;
                }

                case "sina": {
                    if (ShareItemShowConfig.isWeiboEnable() && "cn.brivovia.gamemanager".equals(currentActivity.getPackageName())) {
                        result.add(item);
                    }
                    break;
                }

                // Unlike the social platforms, copy link ignores the package name and depends only
                // on its config flag.
                case "copy_link": {
                    if (ShareItemShowConfig.isCopyLinkEnable()) {
                        result.add(item);
                    }
                    break;
                }

                // Platforms not listed here pass through unfiltered, so a new share target appears
                // unless a case is added for it.
                default: {
                    result.add(item);
                    break;
                }
            }
        }

        return result;
    }
}
