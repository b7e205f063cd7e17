// Stand-in for the PHA (progressive hybrid app) container SDK: a page's loading indicator.
package com.taobao.pha.core.export;

import android.view.View;

public interface IProgressBar {
    /** 0..100 */
    void setProgress(int progress);

    void setStatus(int status);

    View getProgressBar();
}
