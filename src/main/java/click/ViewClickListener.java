package click;

import android.view.View;

import danmaku2.ClickFilter;

/**
 * A click listener that lets through one click of a quick series (see ClickFilter), so a
 * double tap does not start the same action twice.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        if (ClickFilter.isFastClick()) {
            return;
        }
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
