/*
 * Locates a web view for an activity and wraps it as an IWebView. If the activity class carries
 * RequiresVersion, its value is used as the view id. Otherwise, the decor view tree is searched
 * depth-first for an android WebView or for a view whose class chain matches a fixed class name.
 */
package utility;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.ut.IWebView;
import com.alibaba.ut.webviewadapter.SystemWebView;
import com.alibaba.ut.webviewadapter.UCWebView;

import runtime.annotations.RequiresVersion;

public class WebViewFinder {
  public WebViewFinder() {

  }

  public static IWebView findWebView(Activity activity) {
    WebView webView = null;
    RequiresVersion annotation = activity.getClass().getAnnotation(RequiresVersion.class);
    if(annotation != null) {
      webView = (WebView)activity.findViewById(annotation.value());
    }

    // The tree search runs only when the annotation is absent or the id finds no view.
    return webView != null?new SystemWebView(webView):findWebViewIn(activity.getWindow().getDecorView());
  }

  /**
   * Walks up the superclass chain, comparing each class name case-insensitively against the fixed
   * name. It stops with false at android.view.View or at a class with no superclass.
   */
  private static boolean isWebViewClass(Class clazz) {
    if(clazz == null) {
      return false;
    } else if("android.view.View".equalsIgnoreCase(clazz.getName())) {
      return false;
    } else if(clazz.getSuperclass() == null) {
      return false;
    } else if("".equalsIgnoreCase(clazz.getName())) {
      return true;
    } else {
      return isWebViewClass(clazz.getSuperclass());
    }
  }

  private static IWebView findWebViewIn(View view) {
    if(view == null) {
      return null;
    } else {
      IWebView result;
      // The android WebView check comes first, so only other views are tested against the
      // class-name rule.
      if(view instanceof WebView) {
        result = new SystemWebView((WebView)view);
        return result;
      } else if(isWebViewClass(view.getClass())) {
        result = new UCWebView((com.uc.webview.export.WebView)view);
        return result;
      } else {
        if(view instanceof ViewGroup) {
          ViewGroup group = (ViewGroup)view;
          int childCount = group.getChildCount();

          // Children are searched in index order, and the first match anywhere under a child wins
          // over later siblings.
          for(int i = 0; i < childCount; ++i) {
            IWebView child = findWebViewIn(group.getChildAt(i));
            if(child != null) {
              return child;
            }
          }
        }

        return null;
      }
    }
  }
}
