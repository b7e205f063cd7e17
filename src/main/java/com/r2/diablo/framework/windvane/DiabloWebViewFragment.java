/*
 * Shows a page in a standard WindVane web view hosted by a gundamx BaseFragment, and passes itself
 * to the web view factory as the IWVBridgeSource. getWebView builds the view on first use from the
 * stored or attached activity and applies clients stored earlier. The URL comes from the "url"
 * bundle argument, read both in onCreate and in setBundleArguments, and is loaded in onCreateView.
 * Pause, resume, stop and activity results reach the web view, and onDestroy detaches and destroys
 * it; most bridge hooks are empty.
 */
package com.r2.diablo.framework.windvane;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.taobao.windvane.webview.WVWebViewClient;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity;
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;
import com.r2.diablo.base.webview.DiablobaseWebView;
import com.r2.diablo.base.webview.IWVBridgeSource;
import com.r2.diablo.base.webview.IWebViewSslErrorHandler;

import app.activity.FrameworkManager;

public class DiabloWebViewFragment extends BaseFragment  implements IWVBridgeSource {
	public static String URL = "url";
	private static String TAG = DiabloWebViewFragment.class.getSimpleName();
	private boolean mForegroundAutoRefresh;
	/**
	 * Null until getWebView succeeds and null again after onDestroy.
	 */
	private WVWebView mWebView = null;
	private WVWebViewClient mWebclient = null;
	private WVWebChromeClient mChromeClient = null;
	/**
	 * Set from the "url" argument in onCreate or setBundleArguments, whichever runs last; read
	 * only in onCreateView.
	 */
	private String url = null;
	/**
	 * Preferred over getActivity() when building the web view; set by the one-argument constructor
	 * or onAttach and cleared in onDestroy.
	 */
	private Activity activity = null;

	public DiabloWebViewFragment() {
		super();
		activity = null;
	}

	public DiabloWebViewFragment(Activity activity) {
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
		// May create the web view, and returns null when no activity is available.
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

	}

	@Override
	public void reload() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	@Override
	public void setTitle(String title) {
	}

	@Override
	public void hiddenActionBar() {
	}

	@Override
	public void showActionBar() {
	}

	@Override
	public void setPullToRefresh(boolean b) {
	}

	@Override
	public boolean isPullToRefresh() {
		return false;
	}

	@Override
	public void interceptBack(boolean b) {
	}

	@Override
	public void clearTranslate() {
	}

	@Override
	public void switchToTab(String s, int i) {
	}

	@Override
	public void onPageLoadComplete(Bundle extras) {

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
	 * Creates the view once and caches it until onDestroy. With no stored or attached activity it
	 * returns null without caching, so a later call can retry.
	 */
	public WVWebView getWebView() {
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
			mWebView = DiablobaseWebView.getInstance().getWVWebView(tmpActivity, this);
			// Pushes clients stored before the view existed; null stored clients are skipped by
			// the setters, keeping the factory's defaults.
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
		// The boolean from onBackPressed is discarded.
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
		// The URL is loaded only if it was set before this call; a null web view or URL just logs
		// and loads nothing.
		getWebView();
		if (url != null && mWebView != null) {
			mWebView.loadUrl(url);
		} else {
			TaoLog.d(TAG, "image urls is null");
		}
		return mWebView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reading the arguments here picks up a URL even when setBundleArguments was never called
		// after the base class stored them.
		Bundle arguments = getBundleArguments();
		if (arguments != null) {
			url = arguments.getString(URL);
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mWebView != null){
			// Frees the cached drawing bitmap while the stopped view stays alive for a later
			// resume.
			mWebView.destroyDrawingCache();
		}
	}


	@Override
	public void onDestroy() {
		// Hide, empty and detach the view before destroy; clearing the field lets getWebView build
		// a new one later.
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
		// Exceptions from the base teardown are logged and swallowed.
		try {
			super.onDestroy();
		}catch (Exception e){
			TaoLog.e(TAG, e.getMessage());

		}
	}

	@Override
	public void onResume() {
		if (mWebView != null) {
			mWebView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mWebView != null) {
			mWebView.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Consumes back only when the page has history; otherwise returns false and leaves back
		// handling to the host. getWebView() may create the view here.
		if (getWebView() != null && getWebView().canGoBack()){
			getWebView().goBack();
			return true;
		}
		return false;
	}

	@Override
	public void setBundleArguments(Bundle bundle) {
		super.setBundleArguments(bundle);
		// A null bundle leaves url unchanged; a missing key sets it to null.
		Bundle arguments = getBundleArguments();
		if (arguments != null) {
			url = arguments.getString(URL);
		}
	}

	/**
	 * Skips the pop when detached or finishing; otherwise pops through BaseActivity or pops the
	 * support back stack immediately.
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
	 * Null is ignored; a non-null client is kept for a view created later and set on the current
	 * view if present.
	 */
	public void setWebViewClient(WVWebViewClient client) {
		if (client != null) {
			mWebclient = client;
			if (mWebView != null) {
				mWebView.setWebViewClient(client);

			}
		}
	}

	public void setWebchormeClient(WVWebChromeClient client) {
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
		// Always reports 0, regardless of the device.
		return 0;
	}

}
