package cn.brivovia.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Takes a view that was shown full screen on the activity's window off it again (the view
     * stays usable, to be added elsewhere).
     */
    public static void detachView(Context context, View view) {
        if (view == null) {
            return;
        }
        Activity activity = findActivity(context);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            return;
        }
        if (activity == null || parent == activity.getWindow().getDecorView()
                || parent == activity.findViewById(android.R.id.content)) {
            parent.removeView(view);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
