package tracker;

import android.content.res.Resources;
import android.view.View;

import com.r2.diablo.atlog.BizLogBuilder;

/**
 * Sends a click log for a view, named by its resource id.
 */
public class ClickTracker {

    public static void track(View view) {
        if (view == null) {
            return;
        }
        BizLogBuilder.make("click").setArgs("view", viewName(view)).commit();
    }

    public static void trackClick(View view) {
        track(view);
    }

    private static String viewName(View view) {
        if (view.getId() == View.NO_ID) {
            return view.getClass().getSimpleName();
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }
}
