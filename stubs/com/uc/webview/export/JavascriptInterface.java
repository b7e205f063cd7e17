// Stand-in for the UC WebView SDK: marks a method of an object added with addJavascriptInterface as
// callable from the page, as android.webkit.JavascriptInterface does for the system WebView.
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
