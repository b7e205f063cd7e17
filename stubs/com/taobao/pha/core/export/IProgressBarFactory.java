// Stand-in for the PHA (progressive hybrid app) container SDK: makes the loading indicator of a page.
package com.taobao.pha.core.export;

import android.content.Context;

public interface IProgressBarFactory {
    IProgressBar createProgressBar(Context context);
}
