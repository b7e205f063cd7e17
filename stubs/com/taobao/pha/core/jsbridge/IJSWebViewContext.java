// Stand-in for the PHA (progressive hybrid app) container SDK: what a bridge handler keeps per app; dropped with the app.
package com.taobao.pha.core.jsbridge;

public interface IJSWebViewContext {
    void onDestroy();
}
