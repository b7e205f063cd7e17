package notify.desktop;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.notice.view.FloatNotifyView;
import cn.brivovia.gamemanager.modules.notification.R;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.notification.pojo.NotifyItem;

import app.prefs2.SdkEnvironment;
import desktop.DesktopShortcutHelper;
import log.Logger2;

/**
 * Shows a notification item on the desktop, in a floating window at the top of the screen that
 * closes itself after the item's display duration. A click opens the item's page.
 */
public class DesktopNotifier {

    private static final String TAG = "DesktopNotifier";

    public static void show(final NotifyItem item, final DesktopNotifyListener listener) {
        Context context = SdkEnvironment.getInstance().getApplication();
        // Without the overlay permission the window can't be added.
        if (!DesktopShortcutHelper.isAvailable(context)) {
            listener.onShowFail();
            return;
        }
        final FloatNotifyView view = new FloatNotifyView(context);
        view.setContentView(R.layout.inner_notify_normal_style);
        View content = view.getContentView();
        ImageView iconView = content.findViewById(R.id.iv_notify_image);
        if (!TextUtils.isEmpty(item.iconUrl)) {
            ImageUtils.loadImageIntoViewWithDefaults(iconView, item.iconUrl);
        }
        ((TextView) content.findViewById(R.id.tv_notify_title)).setText(item.title);
        ((TextView) content.findViewById(R.id.tv_notify_summary)).setText(item.summary);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
                NGNavigation.jumpTo(item.bgActionUrl, null);
                view.hide();
            }
        });
        view.setWindowGravity(Gravity.TOP);
        view.setFloatNotifyListener(listener);
        try {
            view.showAutoDismiss(item.displayDuration);
        } catch (RuntimeException e) {
            Logger2.e(TAG + " show failed: " + e);
            listener.onShowFail();
        }
    }
}
