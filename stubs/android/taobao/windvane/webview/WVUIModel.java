// Stand-in for the WindVane hybrid-container SDK: the error page of a web view: a view shown over the page on a load
// error and hidden again. It shows no loading view of its own.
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

    /** No loading view is ever shown here, so it is off already. */
    public void disableShowLoading() {
    }

    /** the page is loaded enough to be shown; there is no loading view of its own here */
    public void hideLoadingView() {
    }

    public void hideErrorPage() {
        if (errorView != null) errorView.setVisibility(View.GONE);
        errorShow = false;
    }
}
