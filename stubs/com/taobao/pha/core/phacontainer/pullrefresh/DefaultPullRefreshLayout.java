// Stand-in for the PHA (progressive hybrid app) container SDK: the default pull-to-refresh frame: it holds the page and shows a spinner at its top while
// refreshing; pulling is left to the page (setListener is kept for the check whether it can scroll up).
package com.taobao.pha.core.phacontainer.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class DefaultPullRefreshLayout extends FrameLayout implements IPullRefreshLayout {
    private final ProgressBar spinner;
    private IPullRefreshListener listener;

    public DefaultPullRefreshLayout(Context context) {
        super(context);
        spinner = new ProgressBar(context);
        spinner.setVisibility(View.GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public void setColorScheme(ColorScheme colorScheme) {
        spinner.setBackgroundColor(colorScheme == ColorScheme.DARK ? Color.DKGRAY : Color.TRANSPARENT);
    }

    @Override
    public void setAutoRefreshing(boolean autoRefreshing) {
        // a page that refreshes on open shows the spinner until it says it is done
        if (autoRefreshing) {
            setRefreshing(true);
        }
    }

    @Override
    public void setListener(IPullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        spinner.bringToFront();
    }

    @Override
    public ViewGroup getView() {
        return this;
    }
}
