/*
 * Supplies text colors for the title and message of push notifications. It first tries to read the
 * color that the system's default notification layout uses, and stores the result in a static
 * field. When that lookup gives 0, it falls back to preset color resources, picking the set by
 * whether the platform is API 21 or newer. Both getters share the one lookup, so only the first
 * call inflates a layout. Every later call reuses the stored result, even a stored 0.
 */
package notification2;

import android.app.Application;
import android.app.Notification;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import app.prefs2.SdkEnvironment;
import cn.brivovia.gamemanager.modules.notification.R;

/**
 * 通知栏文字颜色，主要用在push消息栏：
 * 优先使用系统Notification的字体颜色，取不到时按系统版本使用预设颜色
 */
public class NotificationColors {

    /**
     * Null means the lookup has not run yet. After the first lookup it holds either the found
     * color or 0, so a failed lookup is never retried.
     */
    private static Integer cachedTextColor;
    /**
     * Largest text size seen so far by the tree scan. It starts at 0f, so the first TextView with
     * a positive size always replaces it.
     */
    private static float maxTextSize;


    public static int getMsgColor() {
        int color = findTextColor();
        if (color != 0) {
            return color;
        }

        // A color of 0 counts as "not found", so a fully transparent system color is also replaced
        // by the preset.
        return SdkEnvironment.getInstance().getApplication().getResources().getColor((Build.VERSION.SDK_INT >= 21 ? R.color.notify_push_msg : R.color.notify_old_push_msg));
    }

    public static int getTitleColor() {
        int color = findTextColor();
        if (color != 0) {
            return color;
        }
        return SdkEnvironment.getInstance().getApplication().getResources().getColor((Build.VERSION.SDK_INT >= 21 ? R.color.notify_push_title : R.color.notify_old_push_title));
    }


    /**
     * 获取系统Notification的字体颜色，取不到时为0
     */
    private static int findTextColor() {
        if (cachedTextColor == null) {
            Application context = SdkEnvironment.getInstance().getApplication();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            try {
                Notification notification = builder.build();

                // Inflating the default notification layout exposes the system text color; from N on
                // build() leaves contentView null, so it is rebuilt. Any exception is swallowed below.
                RemoteViews remoteViews = notification.contentView;
                if (remoteViews == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    remoteViews = Notification.Builder.recoverBuilder(context, notification).createContentView();
                }
                // If remoteViews is still null at this point, getLayoutId throws. The catch below
                // absorbs that, and the color ends up as 0.
                ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(
                        remoteViews.getLayoutId(), null);
                if (contentView != null) {
                    TextView textView = (TextView) contentView.findViewById(android.R.id.title);
                    // The scan of the whole tree runs only when the layout has no view with the
                    // standard title id.
                    if (textView == null) {
                        findLargestTextColor(contentView);
                    } else {
                        cachedTextColor = textView.getCurrentTextColor();
                    }
                }
            } catch (Exception e) {
                // 忽略，使用默认颜色
            }
            // Reached both after an exception and when no TextView was found. Storing 0 marks the
            // lookup as done.
            if (cachedTextColor == null) {
                cachedTextColor = 0;
            }
        }
        return cachedTextColor;
    }

    /**
     * 取字号最大的TextView的颜色
     */
    private static void findLargestTextColor(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // The comparison is strictly greater, so among equal sizes the first TextView in
            // depth-first order wins. For sizes 14, 18, 18, the color of the first 18 is kept.
            if (textView.getTextSize() > maxTextSize) {
                cachedTextColor = textView.getCurrentTextColor();
                maxTextSize = textView.getTextSize();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                findLargestTextColor(vg.getChildAt(i));
            }
        }
    }
}
