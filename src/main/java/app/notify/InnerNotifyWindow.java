/*
 * Shows a pushed in-app message as a full-width overlay at the top of the current activity and
 * records its display and clicks for analytics. canShow gates display on the message's start and
 * end times and on its list of ignored pages, and the view and layout params are built once and
 * then cached. When shown, the window schedules an optional auto-dismiss and logs exposure. A tap
 * opens the target URL with source parameters added, removes the window and logs the click, while
 * an upward fling only removes it.
 */
package app.notify;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import activitycallback.ActivityWindowOverlay;
import app.keys2.BundleUtils2;
import cn.brivovia.gamemanager.modules.notification.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.notification.pojo.InnerNotifyData;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.UrlUtils;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.atlog.BizLogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pushmessage.PushMessageTracker;

public class InnerNotifyWindow extends ActivityWindowOverlay {

    /**
     * Message being shown; every callback reads its text, timing, tracking fields and target from
     * here.
     */
    private final InnerNotifyData notifyData;
    private InnerNotifyView notifyView;
    private LayoutParams layoutParams;
    /**
     * Created on the first touch, from the touched view's Context.
     */
    private GestureDetector gestureDetector;


    public InnerNotifyWindow(@NonNull InnerNotifyData notifyData) {
        this.notifyData = notifyData;
    }

    private void initGestureDetector(final Context context) {
        gestureDetector =
                new GestureDetector(
                        context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onFling(
                                    MotionEvent from,
                                    MotionEvent to,
                                    float velocityX,
                                    float velocityY) {
                                // Only upward travel counts, because the start y minus the end y
                                // must exceed 30 pixels. For example, 200 to 150 gives 50 and
                                // dismisses, while a downward fling gives a negative value and is
                                // ignored.
                                if (from.getY() - to.getY() > 30) {
                                    removeWindow();
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public boolean onSingleTapUp(MotionEvent event) {
                                // 点击
                                openTargetPage();
                                // Navigation starts before the window is removed, and both click
                                // logs follow.
                                removeWindow();

                                // Uses the same item_type, item_name and argument mapping as the
                                // show event in windowDisplayed; only the event name and type
                                // differ.
                                BizLogBuilder.make("click")
                                        .eventOfItemClick()
                                        .setArgs("item_type", "tips")
                                        .setArgs("item_name", "dntz")
                                        .setArgs("btn_name", notifyData.title)
                                        .setArgs("msg_id", notifyData.msgId)
                                        .setArgs("k1", notifyData.targetLocation)
                                        .setArgs("k2", String.valueOf(notifyData.msgType))
                                        .commit();

                                // The push tracker gets the wider parameter set from
                                // buildTrackParams, which the display event uses as well.
                                PushMessageTracker.onMessageClick(buildTrackParams(notifyData));
                                return true;
                            }
                        });
    }

    private void initContentView(Context context) {
        notifyView = new InnerNotifyView(context);
        notifyView.bind(notifyData);
        notifyView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (gestureDetector == null) {
                            initGestureDetector(v.getContext());
                        }
                        return gestureDetector.onTouchEvent(event);
                    }
                });
    }

    /**
     * Maps message fields onto the tracker's keys. startTime is multiplied by 1000 in long
     * arithmetic, so 1234 becomes "1234000".
     */
    private HashMap<String, String> buildTrackParams(InnerNotifyData notifyData) {
        HashMap<String, String> args = new HashMap<>();
        args.put("k1", notifyData.msgId);
        args.put("k2", notifyData.bizType);
        args.put("k7", String.valueOf(notifyData.msgType));
        args.put("k3", String.valueOf(notifyData.startTime * 1000L));
        args.put("k5", "from_inner_msg");
        args.put("k8", notifyData.tbMsgId);
        args.put("k9", notifyData.tbMsgSource);
        args.put("btn_name", notifyData.title);
        // Parsed extras are added last, so any key they share with the fixed entries overwrites
        // it.
        Map<String, String> bizArgs = PushMessageTracker.parseBizParams(notifyData.exts);
        if (bizArgs != null) {
            args.putAll(bizArgs);
        }
        return args;
    }

    /**
     * Does nothing without a target. Otherwise it marks the source as inner_notify, adds the
     * message id as pullUpSource only when absent, and appends the extras before navigating.
     */
    private void openTargetPage() {
        if (notifyData == null || TextUtils.isEmpty(notifyData.targetLocation)) {
            return;
        }

        String url = UrlUtils.addParam(notifyData.targetLocation, "pullUpFrom", "inner_notify");
        // If the target already carried a different pullUpFrom, it is replaced, so the value read
        // back from the URL ends up as inner_notify.
        String oldFrom = UrlUtils.getParam(url, "pullUpFrom");
        if (!TextUtils.isEmpty(oldFrom) && !"inner_notify".equals(oldFrom)) {
            url = UrlUtils.replaceParam(url, "pullUpFrom", "inner_notify");
        }
        if (TextUtils.isEmpty(UrlUtils.getParam(url, "pullUpSource"))) {
            url = UrlUtils.addParam(url, "pullUpSource", notifyData.msgId);
        }

        if (!TextUtils.isEmpty(notifyData.exts)) {
            // Uri.encode escapes reserved characters such as & and = in exts before it is added as
            // one parameter.
            url = UrlUtils.addParam(url, "pullUpExts", Uri.encode(notifyData.exts));
        }

        NGNavigation.jumpTo(url, null);
    }

    @NonNull
    @Override
    public View createView(Context context) {
        if (notifyView == null) {
            initContentView(context);
        }
        return notifyView;
    }

    @NonNull
    @Override
    public LayoutParams createLayoutParams(Context context) {
        if (layoutParams == null) {
            layoutParams = new LayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Because gravity is TOP, y moves the window down from the top edge by
            // DensityUtil.getTopOffset().
            layoutParams.y = DensityUtil.getTopOffset();
            layoutParams.flags =
                    LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.windowAnimations = R.style.InnerNotify_Anim;
        }
        return layoutParams;
    }

    @Override
    public boolean canShow(Activity activity) {
        // The current time in whole seconds is compared with showStartTime and showEndTime; a
        // bound of 0 or less is not applied. For example, showEndTime 100 with now 101 rejects the
        // message.
        int now = (int) (System.currentTimeMillis() / 1000);
        if (notifyData.showEndTime > 0 && now > notifyData.showEndTime) {
            return false;
        }

        if (notifyData.showStartTime > 0 && now < notifyData.showStartTime) {
            return false;
        }

        // When ignorePages is non-empty, its result replaces the parent's canShow check; the
        // parent check runs only when there is no ignore list.
        if (notifyData.ignorePages != null && !notifyData.ignorePages.isEmpty()) {
            return isPageAllowed(activity, notifyData.ignorePages);
        }
        return super.canShow(activity);
    }

    /**
     * Only BaseActivity hosts are checked; any other activity, or a current fragment that is not a
     * BaseFragment, is allowed.
     */
    private boolean isPageAllowed(Activity activity, List<String> ignorePages) {
        if (activity instanceof BaseActivity) {
            boolean specialPage = false;
            // A '#' in any entry switches the comparison to the special page name from the
            // fragment's arguments, when one is set, instead of the fragment's own name.
            for (String page : ignorePages) {
                if (page != null && page.contains("#")) {
                    specialPage = true;
                    break;
                }
            }

            BaseActivity baseActivity = (BaseActivity) activity;
            Fragment fragment = baseActivity.getCurrentFragment();
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                String page = baseFragment.getName();
                Bundle bundle = baseFragment.getBundleArguments();
                if (specialPage && bundle != null) {
                    String name = BundleUtils2.getString(bundle, "bundle_page_special_name");
                    if (!TextUtils.isEmpty(name)) {
                        page = name;
                    }
                }

                // Matching is exact. With ["home#tab"], a fragment whose bundle_page_special_name
                // is "home#tab" is blocked, and its plain name is then not compared.
                if (ignorePages.contains(page)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void windowDisplayed() {
        // autoDismissTime goes straight to postDelayed, so it is in milliseconds; 0 or less leaves
        // the window up until it is removed some other way.
        if (notifyData.autoDismissTime > 0) {
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            removeWindow();
                        }
                    },
                    notifyData.autoDismissTime);
        }

        // Exposure is logged on every display, to the biz log and to the push tracker.
        BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("item_type", "tips")
                .setArgs("item_name", "dntz")
                .setArgs("btn_name", notifyData.title)
                .setArgs("msg_id", notifyData.msgId)
                .setArgs("k1", notifyData.targetLocation)
                .setArgs("k2", String.valueOf(notifyData.msgType))
                .commit();

        PushMessageTracker.onMessageDisplay(buildTrackParams(notifyData));
    }
}
