// Stand-in for the PHA (progressive hybrid app) container SDK: the pull-to-refresh frame around a page.
package com.taobao.pha.core.phacontainer.pullrefresh;

import android.content.Context;
import android.view.ViewGroup;

import com.taobao.pha.core.model.PageModel;

public interface IPullRefreshLayout {
    enum ColorScheme { NORMAL, LIGHT, DARK }

    interface IPullRefreshListener {
        /** whether the page content can still scroll up (then a pull scrolls instead of refreshing) */
        boolean canChildScrollUp();

        /** the user pulled the page to refresh it */
        void onRefresh();
    }

    interface IPullRefreshLayoutFactory {
        IPullRefreshLayout createPullRefreshLayout(Context context, PageModel model);
    }

    void setBackgroundColor(int color);

    void setColorScheme(ColorScheme colorScheme);

    void setEnabled(boolean enabled);

    void setAutoRefreshing(boolean autoRefreshing);

    void setListener(IPullRefreshListener listener);

    void setRefreshing(boolean refreshing);

    ViewGroup getView();
}
