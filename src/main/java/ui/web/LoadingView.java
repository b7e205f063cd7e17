/*
 * Builds a centred white vertical panel with either the loading view supplied by AccountContext or
 * a default ProgressBar, above a loading label. showLoading and showContent act only when a custom
 * view exists: showLoading gives it a background drawable and hides the label, and showContent
 * clears the background and shows the label. With the ProgressBar both return at once.
 */
package ui.web;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;

import cn.brivovia.library.util.DensityUtil;

/**
 * 在WebView加载的时候显示的的界面
 */
public class LoadingView extends LinearLayout {

    private final View customView;
    private final TextView loadingText;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        // 自定义加载视图和圆形进度条只能两选一
        customView = AccountContext.get().getLoadingView();
        if (customView == null) {
            // PROGRESS_SIZE (70 dp) is converted to pixels and used for both width and height.
            addView(new ProgressBar(context), DensityUtil.dpToPx(WebViewContract.PROGRESS_SIZE), DensityUtil.dpToPx(WebViewContract.PROGRESS_SIZE));
        } else {
            // The custom view is sized 100 dp square. Because it is added as a child, addView
            // throws IllegalStateException if it already has a parent.
            addView(customView, DensityUtil.dpToPx(100), DensityUtil.dpToPx(100));
        }

        loadingText = new TextView(context);
        loadingText.setText(R.string.ac_wv_loading);
        loadingText.setTextColor(WebViewContract.TEXT_COLOR);
        addView(loadingText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void showContent() {
        if (customView == null) {
            return;
        }

        customView.setBackground(null);
        loadingText.setVisibility(VISIBLE);
    }

    public void showLoading() {
        if (customView == null) {
            return;
        }

        // The drawable is read fresh from resources on each call.
        customView.setBackground(getContext().getResources().getDrawable(R.drawable.ac_web_loading_bg));
        loadingText.setVisibility(GONE);
    }
}
