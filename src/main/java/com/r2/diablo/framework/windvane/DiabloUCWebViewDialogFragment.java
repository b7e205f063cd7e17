/*
 * Shows a web page full screen inside a dialog fragment, using a web view obtained from
 * DiablobaseWebView, and acts as the bridge source that the page's scripts report back to. The URL
 * comes from the "url" entry of the bundle given to setBundleArguments. onCreateView creates the
 * web view lazily through getWebView, loads that URL and returns the view as the dialog content.
 * Window styling and back-key handling are applied in onStart, and the web view follows the
 * fragment's pause, resume and destroy calls. Most bridge callbacks only log or do nothing; goBack
 * and close dismiss the dialog, and reload reloads the page.
 */
package com.r2.diablo.framework.windvane;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.TaoLog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.r2.diablo.arch.componnent.gundamx.core.BaseDialogFragment;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;
import com.uc.webview.export.WebView;
import com.uc.webview.export.internal.utility.Log;

import app.device.DensityUtils;

/**
 * 使用UC内核的Fragment
 */
public class DiabloUCWebViewDialogFragment extends BaseDialogFragment implements IWVBridgeSource {

    private static String TAG = DiabloUCWebViewDialogFragment.class.getSimpleName();
    /**
     * Argument key read in setBundleArguments.
     */
    public static String URL = "url";
    /**
     * Created lazily by getWebView and set back to null in onDestroy.
     */
    public DiabloUCWebView mWebView = null;
    private String url = null;
    /**
     * Activity used to create the web view; set by the constructor or onAttach and cleared in
     * onDestroy.
     */
    private Activity activity;
    /**
     * Clients are remembered so that a web view created after they are set still receives them in
     * getWebView.
     */
    private DiabloUCWebViewClient mWebclient = null;
    private DiabloUCWebChromeClient mChromeClient = null;

    public DiabloUCWebViewDialogFragment(){

    }

    /**
     * Lets a caller supply the activity up front, so getWebView can build the view before
     * getActivity returns one.
     */
    public DiabloUCWebViewDialogFragment(Activity activity){
        this.activity = activity;
    }

    /**
     * Called from onStart with the current dialog, so it runs on every start; a null dialog or
     * window skips the matching part.
     */
    @Override
    public void initDialogStyle(Dialog dialog) {
        if(dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if(window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            // The translucent status flag is set only from KitKat on, the same version gate
            // getStatusBarHeight uses to report a non-zero height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            lp.dimAmount = 0.4f;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawableResource(R.color.wv_dialog_fragment_color_transparent);
        }
        // Back keys go to onBackPressed; returning false lets the dialog's default back handling
        // run.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return onBackPressed();
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        initDialogStyle(getDialog());
    }
    /**
     * Returns true, consuming the key, only when the web view has history to go back through.
     * Otherwise it hides the error page if one is shown and returns false, so the dialog still
     * handles back.
     */
    public boolean onBackPressed() {
        // Calling getWebView here may create the web view if none exists yet.
        if(null != getWebView() && getWebView().canGoBack()){
            getWebView().goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }else{
            if(null != getWebView() && getWebView().getWvUIModel().isErrorShow()) {
                getWebView().getWvUIModel().hideErrorPage();
                return false;
            }else {
                return false;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Bundle getSourceBundle() {
        return null;
    }

    @Override
    public String getSourceType() {
        return "h5";
    }

    @Override
    public void onBridgeCallback(String event, Object params) {
        Log.d(TAG,"onBridgeCallback=>" + event);
    }

    @Override
    public void onBridgeEvent(String event, Object params, Object target) {
        Log.d(TAG,"onBridgeEvent=>" + event);
    }

    /**
     * Back requested through the bridge closes the whole dialog instead of moving through page
     * history, unlike the back key.
     */
    @Override
    public void goBack() {
        Log.d(TAG,"goBack=>");
        dismiss();
    }

    @Override
    public void reload() {
        if(mWebView != null){
            mWebView.reload();
        }
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void onPageLoadComplete(Bundle params) {

    }

    @Override
    public void onPageLoadComplete(String event, String result) {

    }

    @Override
    public void switchToTab(String tabName, int index) {

    }

    @Override
    public void processSslError(IWebViewSslErrorHandler handler,SslError error) {

    }

    @Override
    public void processPageError(int errorCode, String message) {

    }

    @Override
    public void clearTranslate() {
        Log.d(TAG,"clearTranslate=>");
    }

    @Override
    public void setViewPageDisableTouchScroll(boolean disabled) {

    }
    @Override
    public void onPageLoadComplete(String event, String result, String status, String message) {

    }

    @Override
    public boolean isPullToRefresh() {
        Log.d(TAG,"isForeground=>");
        return false;
    }

    @Override
    public void pullRefresh(String event, int result) {
        Log.d(TAG,"pullRefresh=>");
    }

    @Override
    public void setPullToRefresh(boolean isDown) {
        Log.d(TAG,"clearTranslate=>");
    }

    @Override
    public boolean isForeground() {
        Log.d(TAG,"isForeground=>");
        return true;
    }

    @Override
    public void interceptBack(boolean isIntercept) {
        Log.d(TAG,"interceptBack=>" + isIntercept);
    }

    @Override
    public void hiddenActionBar() {
        Log.d(TAG,"hiddenActionBar=>");
    }

    @Override
    public void showActionBar() {
        Log.d(TAG,"showActionBar=>");
    }

    @Override
    public void setTitle(String title) {
        Log.d(TAG,"setTitle=>" + title);
    }

    @Override
    public int getStatusBarHeight() {
        // Returns 0 below KitKat, where the status bar is not made translucent.
        int statusHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = DensityUtils.getStatusBarHeight();
        }
        return statusHeight;
    }

    @Override
    public View getSourceView() {
        return getWebView();
    }

    /**
     * Passes activity results on to the web view; they are dropped while no web view exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the existing view, or else builds one with the stored or attached activity and
     * applies any stored clients and full-size layout params; returns null when neither activity
     * is known.
     */
    public WVUCWebView getWebView(){
        if (mWebView != null){
            return mWebView;
        }
        Activity ac = this.activity;
        if(ac == null){
            ac = getActivity();
        }
        if(ac == null) return null;
        mWebView = DiablobaseWebView.getInstance().getUcWVWebView(ac,this);
        // Both setters ignore null, so with no clients stored yet the new view keeps the clients
        // it was created with.
        setWebViewClient(mWebclient);
        setWebchormeClient(mChromeClient);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        return mWebView;
    }

    /**
     * url changes only when arguments are present, and this must run before onCreateView for the
     * page to load.
     */
    @Override
    public void setBundleArguments(Bundle bundle) {
        super.setBundleArguments(bundle);
        Bundle arguments = getBundleArguments();
        if (null != arguments) {
            url = arguments.getString(URL);
        }
    }

    public void setWebViewClient(DiabloUCWebViewClient mWebViewClient) {
        if (mWebViewClient == null) return;
        mWebclient = mWebViewClient;
        if (mWebView != null) {
            mWebView.setWebViewClient(mWebViewClient);
        }
    }

    public void setWebchormeClient(DiabloUCWebChromeClient mWebChromeClient) {
        if(mWebChromeClient ==null)return;
        mChromeClient = mWebChromeClient;
        if (mWebView != null) {
            mWebView.setWebChromeClient(mWebChromeClient);
        }
    }

    /**
     * Records the activity before calling super, so getWebView has it even when the no-argument
     * constructor was used.
     */
    @Override
    public void onAttach(Activity activity) {
       this.activity = activity;
       super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Makes sure mWebView exists before the URL is loaded.
        getWebView();

        // 打开网页
        if (url != null && mWebView != null) {
            // If the URL or the web view is missing, nothing is loaded and the view returned below
            // may be null.
            mWebView.loadUrl(url);
        } else {
            TaoLog.d(TAG, "image urls is null");
        }

        return mWebView;
    }

    @Override
    public void onPause() {
        if(mWebView != null){
            // Exceptions from the web view's pause are logged, so the fragment's own onPause still
            // runs.
            try {
                mWebView.onPause();
            }catch (Exception e) {
                TaoLog.e(TAG, e.getMessage());
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        if(mWebView != null){
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {

        // The view is hidden, emptied and detached from its parent before destroy, and the field
        // is set to null so later reload or onActivityResult calls do nothing.
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        activity = null;
        // Exceptions from the superclass destroy are logged instead of thrown.
        try {
            super.onDestroy();
        }catch (Exception e) {
            TaoLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
