// Stand-in for the PHA (progressive hybrid app) container SDK: the view of one page of an app.
package com.taobao.pha.core.ui.view;

import android.content.Intent;
import android.view.View;

public interface IPageView {
    View getView();

    void loadUrl(String url);

    /** true when the page went back in its own history */
    boolean back();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void destroy();
}
