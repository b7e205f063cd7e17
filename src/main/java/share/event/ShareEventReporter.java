/*
 * Reports completed shares to the event-task system for the current page. Reporting happens only
 * for a logged-in user and for five literal channel names. The current page must be a Fragment
 * that implements EventInfo. The page supplies the task page name and base extras, and a
 * BridgeHost page also adds its web page URL. onShareStarted and onShareFinished are empty hooks.
 */
package share.event;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.bizlog.PageTrackable;
import app.bizlog.PageTracker;
import app.event.EventInfo;
import bridge.BridgeHost;
import cn.brivovia.gamemanager.business.common.eventtask.EventTaskHelper;

public class ShareEventReporter {


    /**
     * Returns null when the tracked page is not a Fragment, which later skips both instanceof
     * checks.
     */
    private Fragment getTopFragment() {
        PageTrackable trackable = PageTracker.getInstance().getCurrentPage();
        if (trackable instanceof Fragment) {
            return ((Fragment) trackable);
        } else {
            return null;
        }
    }

    public void onShareStarted(String channel) {

    }

    public void onShareFinished() {

    }

    public void reportShare(String channel, boolean result, String shareUrl) {
        reportShareEvent(channel, result, shareUrl);
    }

    /**
     * Channel strings are matched literally; any other value is ignored.
     */
    private void reportShareEvent(String channel, boolean result, String shareUrl) {
        if (EventTaskHelper.isLoggedIn()) {
            switch (channel) {
                case "weixin":
                case "qq":
                case "sina":
                case "qzone":
                case "weixin_circle": {
                    Fragment fragment = getTopFragment();
                    String sharePageUrl = null;
                    // The web page URL is only available when the page is a BridgeHost.
                    if (fragment instanceof BridgeHost) {
                        BridgeHost hostFragment = (BridgeHost) fragment;
                        sharePageUrl = hostFragment.getWebPageUrl();
                    }
                    if (fragment instanceof EventInfo) {
                        EventInfo host = (EventInfo) fragment;
                        String taskPageName = host.getEventTaskPageName();
                        // The fragment's simple class name is the fallback when no task page name
                        // is given.
                        if (TextUtils.isEmpty(taskPageName)) {
                            taskPageName = fragment.getClass().getSimpleName();
                        }
                        // The page's extras bundle, or a new one when it returns null, receives
                        // the share URL and result.
                        Bundle extra = host.getEventExtraBundle();
                        if (extra == null) {
                            extra = new Bundle();
                        }
                        extra.putString("realShareUrl", shareUrl);
                        extra.putBoolean("shareSuccess", result);
                        // sharePageUrl is added only when non-empty.
                        if (!TextUtils.isEmpty(sharePageUrl)) {
                            extra.putString("sharePageUrl", sharePageUrl);
                        }
                        EventTaskHelper.sendShareEvent(taskPageName, extra);
                    }
                }
                break;
                default:

                    break;
            }
        }
    }

}
