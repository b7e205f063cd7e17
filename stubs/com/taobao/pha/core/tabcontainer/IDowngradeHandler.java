// Stand-in for the PHA (progressive hybrid app) container SDK: opens a URL in the plain H5 container when a PHA app gives up.
package com.taobao.pha.core.tabcontainer;

import android.content.Context;
import android.net.Uri;

public interface IDowngradeHandler {
    boolean downgrade(Uri uri, Context context, Boolean urlIsPHATemplate);
}
