/*
 * Decides whether two once-per-day tips, a live tip and a subscribe tip, may be shown. It combines
 * a server-provided bubble flag, kept in a static field, with a last-shown timestamp per tip in
 * key-value storage. refreshBubbleState asks the server only while the live tip is due, stores the
 * Boolean answer, and broadcasts both state-changed notifications when it is true. Callers then
 * query shouldShowLiveTips or shouldShowSubscribeTips, and after showing a tip call the matching
 * mark method, which records the current time and broadcasts again so listeners re-check. Until a
 * successful non-null response arrives, the flag stays null and both queries return false.
 */
package cn.brivovia.gamemanager.business.common.util;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;

import com.r2.diablo.base.data.mtop.NGDataResult;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import args.ArgsBuilder;

import app.prefs2.SdkEnvironment;

public class NewLiveShowTipsHelper {

    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Shared by every caller; null means the server has not answered yet, so it is distinct from
     * an explicit false.
     */
    private static Boolean bubbleShown = null;


    public static Boolean getBubbleShown() {
        return bubbleShown;
    }

    public static Boolean setBubbleShown(Boolean b) {
        bubbleShown = b;
        return b;
    }


    public static boolean shouldShowSubscribeTips() {
        // The null check comes first because unboxing a null Boolean would throw a
        // NullPointerException.
        return bubbleShown != null && bubbleShown && isSubscribeTipDue();
    }

    public static boolean shouldShowLiveTips() {
        return bubbleShown != null && bubbleShown && isLiveTipDue();
    }

    private static boolean isSubscribeTipDue() {
        return isTipDue("live_show_subscribe_tips1");
    }

    private static boolean isLiveTipDue() {
        return isTipDue("live_show_tips");
    }

    /**
     * Compares whole days since the epoch, so the boundary is UTC midnight rather than 24 hours
     * after the last showing. For example, last shown at 129600000 ms is day 1 and now at
     * 181440000 ms is day 2, so the tip is due. A missing key defaults to 0, which is day 0.
     */
    private static boolean isTipDue(String key) {
        long lastShownTime = SdkEnvironment.getInstance().getKeyValueStorage().get(key, 0L);
        long dayCount = System.currentTimeMillis() / ONE_DAY;
        long lastShownDayCount = lastShownTime / ONE_DAY;
        return dayCount > lastShownDayCount;
    }


    public static void markSubscribeTipShown() {
        SdkEnvironment.getInstance().getKeyValueStorage().put("live_show_subscribe_tips1", System.currentTimeMillis());
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("on_new_live_show_subscribe_state_changed", new ArgsBuilder()
            .build()));
    }

    public static void markLiveTipShown() {
        SdkEnvironment.getInstance().getKeyValueStorage().put("live_show_tips", System.currentTimeMillis());
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("on_new_live_show_state_changed", new ArgsBuilder()
            .build()));
    }

    public static void refreshBubbleState() {
        // The gate checks only the live-tip key, so after the live tip is marked today no request
        // is made, and the flag keeps its earlier value.
        if (!isLiveTipDue()) {
            return;
        }
        NGRequest.createMtop("mtop.brivovia.csinteract.live.entrance.isShowLiveTapBubble")
            .execute(new DataCallback<NGDataResult<Boolean>>() {
                @Override
                public void onSuccess(NGDataResult<Boolean> result) {
                    // A null result or null data leaves the earlier flag unchanged, and so does
                    // onFailure below.
                    if (result == null || result.data == null) {
                        return;
                    }
                    setBubbleShown(result.data);
                    // Both notifications are sent only on true, so listeners can re-query both
                    // shouldShow methods.
                    if (NewLiveShowTipsHelper.getBubbleShown()) {
                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("on_new_live_show_state_changed", new ArgsBuilder().build()));
                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("on_new_live_show_subscribe_state_changed", new ArgsBuilder().build()));

                    }
                }

                @Override
                public void onFailure(String code, String message) {

                }
            });

    }

}
