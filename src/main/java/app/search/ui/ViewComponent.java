/*
 * Base for components that wrap one Android view and its context, with lifecycle hooks for
 * subclasses to implement and helpers for finding child views and for visibility.
 */
package app.search.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;

public abstract class ViewComponent {

    public View view;
    public Context context;

    public abstract void onDestroyView();

    public abstract void onForeground();

    public abstract void onBackground();

    public <V extends View> V findViewById(@IdRes int id) {
        return view.findViewById(id);
    }

    public boolean isViewVisible() {
        // False when no view has been assigned. setViewVisibility likewise does nothing without a
        // view.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setViewVisibility(int visibility) {
        if (view != null) {
            this.view.setVisibility(visibility);
        }
    }
}
