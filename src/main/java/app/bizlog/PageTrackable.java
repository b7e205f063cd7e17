/*
 * Contract a page meets for PageTracker to track it: foreground state, page and module names, a
 * log bundle in an old and a new form, and whether it wants an automatic page view.
 */
package app.bizlog;

import android.os.Bundle;

public interface PageTrackable {
    boolean isForeground();
    String getPageName();
    String getModuleName();

    @Deprecated
    Bundle getBizLogBundle();
    Bundle getBizLogBundle2();

    @Deprecated
    void setBizLogBundle(Bundle bundle);
    void setBizLogBundle2(Bundle bundle);

    boolean autoAddPageView();
}
