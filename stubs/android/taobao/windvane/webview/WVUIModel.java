// Stand-in for the WindVane hybrid-container SDK: the error page of a web view: a view shown over the page on a load
// error and hidden again, and the loading view the page sets, shown while loading when enabled.
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class WVUIModel {
    protected final Context context;
    protected final View container;
    private View errorView;
    private boolean errorShow;
    private View loadingView;
    private boolean showLoading;

    public WVUIModel(Context context, View container) {
        this.context = context;
        this.container = container;
    }

    public void setErrorView(View view) {
        errorView = view;
    }

    public boolean isErrorShow() {
        return errorShow;
    }

    public void loadErrorPage() {
        if (errorView == null) {
            TextView text = new TextView(context);
            text.setText("Page failed to load");
            errorView = text;
        }
        if (errorView.getParent() == null && container instanceof ViewGroup) {
            ((ViewGroup) container).addView(errorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        errorView.setVisibility(View.VISIBLE);
        errorShow = true;
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }

    public void enableShowLoading() {
        showLoading = true;
    }

    public void disableShowLoading() {
        showLoading = false;
        hideLoadingView();
    }

    public void showLoadingView() {
        if (!showLoading || loadingView == null) {
            return;
        }
        if (loadingView.getParent() == null && container instanceof ViewGroup) {
            ((ViewGroup) container).addView(loadingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    /** the page is loaded enough to be shown */
    public void hideLoadingView() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    public void hideErrorPage() {
        if (errorView != null) errorView.setVisibility(View.GONE);
        errorShow = false;
    }
}
