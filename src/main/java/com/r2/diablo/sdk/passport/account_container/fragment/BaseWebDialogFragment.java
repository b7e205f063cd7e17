/*
 * Base for passport dialogs that show a web page in a UC web view. When the view is created, it
 * colors the web view for the platform level and listens to global layouts until destroy. It also
 * installs a chrome client that replaces pages with error-like titles by a custom error view, and
 * attaches a UI model whose error view has a close button that ends the dialog. Back presses
 * dismiss the dialog. As in the other bases, results are stored through setResult and delivered
 * once from a task posted after onDestroy, and showing goes through reflection and a commit that
 * tolerates state loss.
 */
package com.r2.diablo.sdk.passport.account_container.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebChromeClientProxy;
import com.r2.diablo.framework.windvane.DiabloUCWebViewDialogFragment;
import com.r2.diablo.sdk.passport.account_container.R;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import app.util.ReflectUtils;
import util.thread.ThreadUtils2;

public class BaseWebDialogFragment extends DiabloUCWebViewDialogFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, IResultListener {

    @Override
    public String getName() {
        return this.getClass().getName();
    }

    @Override
    public boolean onBackPressed() {
        dismiss();

        // The dialog is dismissed, yet false is returned, so the caller still treats the back
        // press as unhandled.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 稍后在主线程把结果交给回调，然后释放回调
        ThreadUtils2.postDelayedToMain(1, new Runnable() {
            public void run() {
                if (mResultCallback != null) {
                    mResultCallback.performOnResult();
                }
                mResultCallback = null;
            }
        });
        if (webView != null) {
            // Unregisters the layout listener added in onViewCreated so the view tree no longer
            // calls back into this fragment. Skipped when the view was never created.
            webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        webView.isDestroied();
    }

    public WVUCWebView webView = null;
    public WVUIModel mWVUIModel;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView = getWebView();
        // Starts transparent. The branch below replaces this with opaque white on API 21 and up,
        // or on API 19 and 20 when the activity window has a translucent status bar.
        webView.setBackgroundColor(0x00000000);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mWebView.setWebChromeClient(new DiabloUCWebChromeClient(new DiabloUCWebChromeClientProxy() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // 标题表明加载出错时，改为显示自定义错误页
                if (title.startsWith("502") || title.startsWith("404") || title.startsWith("500") || title.startsWith("Error")) {
                    try {
                        // Posted to the web view's queue so the navigation runs outside this
                        // callback. Loading about:blank first clears the failed page before the
                        // error view is shown.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("about:blank");
                                mWebView.getWvUIModel().loadErrorPage();
                            }
                        });
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
            }


            @Override
            public void onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning false leaves file choosing unhandled.
                return false;
            }
        }));

        if(android.os.Build.VERSION.SDK_INT >= 19){
            // Masks the window flags to test the translucent status bit. On API 21 and up, the
            // condition holds either way.
            if( (getActivity().getWindow().getAttributes().flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) == (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)||
                    android.os.Build.VERSION.SDK_INT >= 21){
                try{
                    webView.setPadding(0,0,0,0);
                    webView.setBackgroundColor(0xffffffff);
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }

        // Built over this fragment's root view. It receives the inflated error view and is then
        // attached to the web view.
        mWVUIModel = new WVUIModel(getContext(), getView());
        View errorView = getLayoutInflater().inflate(R.layout.fragment_base_layout_webview_error, null);
        errorView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Hides the error page, closes, and then dismisses the dialog through
                    // onBackPressed. Any failure is only printed.
                    mWVUIModel.hideErrorPage();
                    close();
                    onBackPressed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        mWVUIModel.setErrorView(errorView);
        getWebView().setWvUIModel(mWVUIModel);
    }



    @Override
    public void setBundleArguments(Bundle arguments) {
        super.setBundleArguments(arguments);
    }

    private IResultListener.BundleResultListener mResultCallback;

    @Override
    public void setResult(Bundle result) {
        if (mResultCallback != null) {
            // Only stores the bundle. The callback delivers it when the posted task from onDestroy
            // calls performOnResult.
            mResultCallback.setResultBundle(result);
        }
    }

    public void setResultCallback(IResultListener.BundleResultListener callback) {
        mResultCallback = callback;
    }

    public int lastHeight;
    public int lastVisibleHeight;

    /**
     * show 通过反射设置内部状态后强制 add，并以 commitAllowingStateLoss 提交
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Same forced show as the plain dialog base: internal fields are set by name, then the
        // fragment is added and committed allowing state loss. If reflection fails, the base show
        // is used.
        try {
            ReflectUtils.setFieldValue(this, "mDismissed", false);
            ReflectUtils.setFieldValue(this, "mShownByMe", true);
            transaction.add(this, tag);
            ReflectUtils.setFieldValue(this, "mViewDestroyed", false);
            int mBackStackId = transaction.commitAllowingStateLoss();
            ReflectUtils.setFieldValue(this, "mBackStackId", mBackStackId);
            return mBackStackId;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return super.show(transaction, tag);
    }
}
