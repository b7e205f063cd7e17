// Stand-in for the WindVane hybrid-container SDK: a web view rendered ahead of being shown.
package android.taobao.windvane.extra.uc.preRender;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

public class PreRenderWebView extends WVUCWebView {
    /** whether the page was loaded ahead, before the view was shown */
    public boolean isPreLoad;

    public PreRenderWebView(Context context) {
        super(context);
    }
}
