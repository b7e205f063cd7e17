/*
 * Builds the guide and toast popups for the video screens. The three guide methods configure a
 * ViewDropPopWindow builder with an anchor position, a five-second auto dismissal and the page
 * name for background dismissal. They return the built window without showing it, so the caller
 * must display it, as VideoInteractiveHolder does through PopWindowManager. showTaskFinishToast
 * instead builds a LocationPopWindow and shows it itself against the given view. Each popup's
 * content is a PopupContentView around a PopupItem whose width and height are given in dp and
 * converted to pixels.
 */
package moment.ui;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.popup.PopupItem;
import popview.PopupContentView;
import app.guide.PopWindowManager;
import cn.brivovia.gamemanager.business.common.popwindow.BasePopWindow;
import cn.brivovia.gamemanager.business.common.popwindow.LocationPopWindow;
import cn.brivovia.gamemanager.business.common.popwindow.PopAnimatorHelper;
import cn.brivovia.gamemanager.business.common.popwindow.ViewDropPopWindow;
import cn.brivovia.gamemanager.modules.moment.R;

import java.util.HashMap;

import ui2.DensityUtils;

public class GuideToastFactory {
    /**
     * 创建点赞引导
     */
    public static ViewDropPopWindow showLikeGuide(Context context, String pageName) {
        // The auto-dismiss value is in milliseconds, so 5000L closes the popup after five seconds
        // unless it is dismissed earlier.
        BasePopWindow.PopBuilder builder = new ViewDropPopWindow.ViewDropBuilder()
                .setLocation(ViewDropPopWindow.LocationType.TOP_CENTER)
                .setAutoDismissMillis(5000L)
                .setBackgroundDismissFragment(pageName);
        // 193 x 59 dp, converted by DensityUtils to pixels for the current screen density before
        // the PopupItem sizes its content.
        PopupItem item = new PopupItem(DensityUtils.dpToPx(context, 193.0f), DensityUtils.dpToPx(context, 59.0f), ContextCompat.getDrawable(context, R.drawable.ng_guide_like_toast));
        return (ViewDropPopWindow) builder.build(new PopupContentView(context, item));
    }

    /**
     * 创建分享引导
     */
    public static ViewDropPopWindow showMelvoTec(Context context, String pageName) {
        BasePopWindow.PopBuilder builder = new ViewDropPopWindow.ViewDropBuilder()
                .setLocation(ViewDropPopWindow.LocationType.TOP_CENTER)
                .setAutoDismissMillis(5000L)
                .setBackgroundDismissFragment(pageName);
        // Same settings as the like guide except a narrower 163 dp width and the share drawable.
        PopupItem item = new PopupItem(DensityUtils.dpToPx(context, 163.0f), DensityUtils.dpToPx(context, 59.0f), ContextCompat.getDrawable(context, R.drawable.ng_guide_share_toast_video));
        return (ViewDropPopWindow) builder.build(new PopupContentView(context, item));
    }

    /**
     * 滑动切换引导
     */
    public static ViewDropPopWindow showSlideGuide(Context context, String pageName) {
        // The only guide anchored BOTTOM_LEFT instead of TOP_CENTER.
        BasePopWindow.PopBuilder builder = new ViewDropPopWindow.ViewDropBuilder()
                .setLocation(ViewDropPopWindow.LocationType.BOTTOM_LEFT)
                .setAutoDismissMillis(5000L)
                .setBackgroundDismissFragment(pageName);
        // Unlike the other guides, the content comes from a Lottie JSON asset path rather than a
        // drawable; size is 288 x 59 dp.
        PopupItem item = new PopupItem(DensityUtils.dpToPx(context, 288.0f), DensityUtils.dpToPx(context, 59.0f), "lottie/ng_guide_slidetoleft.json");
        return (ViewDropPopWindow) builder.build(new PopupContentView(context, item));
    }

    /**
     * 任务完成 toast
     */
    public static void showTaskFinishToast(Context context, View view){
        // No page name is passed here, so this popup does not get the background-dismiss setting
        // the guides use.
        BasePopWindow.PopBuilder builder = new LocationPopWindow.LocationPopBuilder()
                .setLocation(LocationPopWindow.LocationType.BOTTOM)
                .setTouchableOnly(true)
                .setShowAnimStyle(PopAnimatorHelper.AnimStyle.BOTTOM_ALPHA_IN)
                .setAutoDismissMillis(5000L);
        PopupItem item = new PopupItem(DensityUtils.dpToPx(context, 234.0f), DensityUtils.dpToPx(context, 80.0f), ContextCompat.getDrawable(context, R.drawable.ng_toast_taskgame_finish));
        item.setSelected(true);
        LocationPopWindow popWindow = (LocationPopWindow) builder.build(new PopupContentView(context, item));
        // Shown immediately with an empty stat map; the method returns nothing, so callers keep no
        // handle to dismiss it early.
        PopWindowManager.getInstance().showLocationPopWindow(view, new HashMap<>(), popWindow);
    }
}
