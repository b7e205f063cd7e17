/*
 * Chrome client for the UC web view that reacts to page progress, page titles and file chooser
 * requests. It hides the loading view late in a load and swaps pages whose title looks like an
 * error for the error page. File selection goes through the bridge handler registered on
 * DiablobaseWebView, which passes back one URI.
 */
package com.r2.diablo.framework.windvane.view;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.handler.IWVBridgeHandler;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import log.Logger2;

public class WVDiabloUCWebChromeClient extends DiabloUCWebChromeClient {

    private int maxSize = 0;
    private int maxSelectCount = 1;


    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);

        // Any progress report above 80 hides the loading view, so this can run several times for
        // one page.
        if (progress>80&&webView instanceof DiabloUCWebView){
            ((DiabloUCWebView)webView).getWvUIModel().hideLoadingView();
        }

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (TextUtils.isEmpty(title)){
            return;
        }
        if (!(view instanceof DiabloUCWebView)){
            return;
        }

        // The listed phrases match anywhere in the title; status codes and "Error" match only
        // at the start of the title. A matching page is replaced by the error page.
        if (title.contains("无法访问此网站") || title.contains("找不到网页") || title.contains("网页无法打开")
                || title.contains("not found") || title.contains("抱歉，出错了")
                || title.startsWith("502") || title.startsWith("404") || title.startsWith("500") || title.startsWith("Error")) {
            try {
                // Posted to the view's thread; about:blank replaces the failed page before the
                // error page is shown.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ((DiabloUCWebView) view).loadUrl("about:blank");
                        ((DiabloUCWebView) view).getWvUIModel().loadErrorPage();
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false when no handler is set, or when the view cannot act as a bridge source,
        // leaves the request to default handling, and the callback is not used.
        if (DiablobaseWebView.getInstance().getBridgeSetHandler()==null||!(webView instanceof IWVBridgeSource)){
            return false;
        }
        DiablobaseWebView.getInstance().getBridgeSetHandler().selectPhotos((IWVBridgeSource) webView, null, new IWVBridgeHandler.Callback() {
            @Override
            public void onHandlerCallback(boolean result, String msg, Object data) {
                try {
                    if (result&&data!=null){
                        // Only one URI, parsed from data.toString(), is delivered; a failed or
                        // empty result delivers null so the request still completes.
                        Uri[] uris ={Uri.parse(data.toString())};
                        callback.onReceiveValue(uris);
                    }else {
                       callback.onReceiveValue(null);
                    }
                }catch (Exception e){
                    Logger2.error(e);
                }
            }
        });
        return true;
    }






    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
