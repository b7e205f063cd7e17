package searchview;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;

/**
 * A part of the search page that owns a root view and follows the page's foreground, background
 * and destroy events.
 */
public abstract class SearchPagePart {

    protected View mRootView;
    protected Context mContext;

    public abstract void onForeground();

    public abstract void onBackground();

    public abstract void onDestroyView();

    public <V extends View> V findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    public void setRootViewVisibility(int visibility) {
        if (mRootView != null && mRootView.getVisibility() != visibility) {
            mRootView.setVisibility(visibility);
        }
    }
}
