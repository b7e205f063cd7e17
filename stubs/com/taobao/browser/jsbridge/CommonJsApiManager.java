// Stand-in for the browser SDK's registrar of common page JS APIs; it has none to add here.
package com.taobao.browser.jsbridge;

public class CommonJsApiManager {
    public static void initCommonJsbridge() {
    }
}
