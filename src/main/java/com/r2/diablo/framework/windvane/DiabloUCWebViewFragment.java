/*
 * Shows a web page in a UC-engine WindVane web view hosted by a gundamx BaseFragment, and passes
 * itself to the web view factory as the IWVBridgeSource. getWebView builds the view on first use
 * from the stored or attached activity and applies any clients stored earlier. The page URL comes
 * from the "url" bundle argument and is loaded when the fragment view is created. Pause, resume
 * and activity results are forwarded to the web view, and onDestroy detaches and destroys it. Most
 * bridge hooks only log or do nothing, and back navigation walks page history before hiding an
 * error page.
 */
package com.r2.diablo.framework.windvane;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.util.TaoLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.base.webview.DiabloUCWebChromeClient;
import com.r2.diablo.base.webview.DiabloUCWebView;
import com.r2.diablo.base.webview.DiabloUCWebViewClient;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;
import com.uc.webview.export.internal.utility.Log;

import app.activity.FrameworkManager;

import app.device.DensityUtils;

public class DiabloUCWebViewFragment extends BaseFragment  implements IWVBridgeSource {

	private static String TAG = DiabloUCWebViewFragment.class.getSimpleName();
	/**
	 * Null until getWebView succeeds, and null again after onDestroy, so callers outside this
	 * class must check it.
	 */
	public DiabloUCWebView mWebView = null;
	public static String URL = "url";
	private DiabloUCWebViewClient mWebclient = null;
	private DiabloUCWebChromeClient mChromeClient = null;
	/**
	 * Filled from the "url" argument in setBundleArguments and read only in onCreateView.
	 */
	private String url = null;
	/**
	 * Used in preference to getActivity() when building the web view; set by the one-argument
	 * constructor or onAttach and cleared in onDestroy.
	 */
	private Activity activity = null;

	public DiabloUCWebViewFragment() {
		super();
		activity = null;
	}

	public DiabloUCWebViewFragment(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public Bundle getSourceBundle() {
		return null;
	}

	@Override
	public Class getHostActivity() {
		return FrameworkManager.getInstance().getEnvironment().getCurrentActivity().getClass();
	}

	@Override
	public View getSourceView() {
		// May create the web view as a side effect, and returns null when no activity is available
		// yet.
		return getWebView();
	}

	@Override
	public String getSourceType() {
		return "h5";
	}

	@Override
	public void onBridgeCallback(String method, Object data) {

	}

	@Override
	public void onBridgeEvent(String module, Object event, Object data) {

	}

	@Override
	public void pullRefresh(String module, int count) {
		Log.d(TAG, "pullRefresh=>");
	}

	@Override
	public void reload() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	@Override
	public void setTitle(String title) {
		Log.d(TAG, "setTitle=>");
	}

	@Override
	public void hiddenActionBar() {
		Log.d(TAG, "hiddenActionBar=>");
	}

	@Override
	public void showActionBar() {
		Log.d(TAG, "showActionBar=>");
	}

	@Override
	public void setPullToRefresh(boolean pullToRefresh) {
		Log.d(TAG, "setPullToRefresh=>"+pullToRefresh);
	}

	@Override
	public boolean isPullToRefresh() {
		Log.d(TAG, "showActionBar=>");
		return false;
	}

	@Override
	public void interceptBack(boolean intercept) {
		Log.d(TAG, "interceptBack=>");
	}

	@Override
	public void clearTranslate() {
		Log.d(TAG, "clearTranslate=>");
	}

	@Override
	public void switchToTab(String module, int position) {
		Log.d(TAG, "switchToTab=>");
	}

	@Override
	public void onPageLoadComplete(Bundle extras) {
		Log.d(TAG, "onPageLoadComplete=>");
	}
	@Override
	public void onPageLoadComplete(String title, String url) {
	}

	@Override
	public void onPageLoadComplete(String errorCode, String errorMsg, String failedUrl, String title) {

	}

	@Override
	public void processPageError(int errorCode, String description) {
	}

	@Override
	public void processSslError(IWebViewSslErrorHandler handler, SslError error) {
	}

	/**
	 * Lazily creates and caches the web view, so later calls return the same instance until
	 * onDestroy clears it. When neither the stored activity nor getActivity() is present it
	 * returns null and caches nothing, so a later call can still succeed.
	 */
	public WVUCWebView getWebView() {
		if(mWebView == null){
			Activity tmpActivity = null;
			if (activity != null) {
				tmpActivity = activity;
			} else {
				tmpActivity = getActivity();
			}
			if(tmpActivity == null){
				return null;
			}
			mWebView = DiablobaseWebView.getInstance().getUcWVWebView(tmpActivity, this);
			// Applies clients stored before the view existed; the setters ignore null, so a view
			// with no stored client keeps what the factory gave it.
			setWebViewClient(mWebclient);
			setWebchormeClient(mChromeClient);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mWebView.setLayoutParams(lp);
		}
		return mWebView;
	}
	@Override
	public void setViewPageDisableTouchScroll(boolean disableTouchScroll) {
	}
	@Override
	public void goBack() {
		// The result of onBackPressed is dropped, so callers cannot tell whether a history step
		// happened.
		onBackPressed();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onPause() {
		if (mWebView != null) {
			mWebView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mWebView != null) {
			mWebView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Loads only a URL that setBundleArguments stored before this point; a URL set afterwards
		// is not loaded here.
		getWebView();
		if (url != null && mWebView != null) {
			mWebView.loadUrl(url);
		} else {
			TaoLog.d(TAG, "image urls is null");
		}
		// Null when no activity was available, leaving the fragment with no view.
		return mWebView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}



	@Override
	public void onDestroy() {
		// The view is hidden, emptied and removed from its parent before destroy; clearing the
		// field lets a later getWebView build a fresh view.
		if(mWebView != null){
			mWebView.setVisibility(View.GONE);
			mWebView.removeAllViews();
			if(mWebView.getParent() != null){
				((ViewGroup)mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
			mWebView = null;
		}
		activity = null;
		// An exception from the base teardown is logged and swallowed, so onDestroy never
		// propagates it.
		try {
			super.onDestroy();
		}catch (Exception e){
			TaoLog.e(TAG, e.getMessage());

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mWebView != null) {
			mWebView.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Each getWebView() call may create the view. With history, it steps back and consumes the
		// event; otherwise it hides a showing error page but still returns false so the host
		// handles back.
		if (getWebView() != null && getWebView().canGoBack()){
			getWebView().goBack();
			return true;
		}else {
			if(getWebView() != null && getWebView().getWvUIModel().isErrorShow()){
				getWebView().getWvUIModel().hideErrorPage();
			}
		}
		return false;
	}

	@Override
	public void setBundleArguments(Bundle bundle) {
		super.setBundleArguments(bundle);
		// A null arguments bundle leaves url unchanged; a bundle without the key sets url to null.
		Bundle arguments = getBundleArguments();
		if (arguments != null) {
			url = arguments.getString(URL);
		}
	}

	/**
	 * Does nothing when detached or the activity is finishing; otherwise it pops through
	 * BaseActivity or pops the support back stack immediately.
	 */
	public final void popFragment() {
		FragmentActivity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			if (activity instanceof BaseActivity) {
				((BaseActivity) activity).popCurrentFragment();
			} else {
				activity.getSupportFragmentManager().popBackStackImmediate();
			}
		}
	}

	/**
	 * Null is ignored. A non-null client is stored for a view created later and set on the current
	 * view if one exists.
	 */
	public void setWebViewClient(DiabloUCWebViewClient client) {
		if (client != null) {
			mWebclient = client;
			if (mWebView != null) {
				mWebView.setWebViewClient(client);

			}
		}
	}

	public void setWebchormeClient(DiabloUCWebChromeClient client) {
		if (client != null) {
			mChromeClient = client;
			if (mWebView != null) {
				mWebView.setWebChromeClient(client);
			}

		}
	}

	@Override
	public void close() {
		popFragment();
	}

	@Override
	public int getStatusBarHeight() {
		// Only API 19 and above query the height; earlier releases report 0.
		if (Build.VERSION.SDK_INT >= 19) {
			return DensityUtils.getStatusBarHeight();
		}
		return 0;
	}
}
