/*
 * Shows a single retry message centred on white, in the shared TEXT_COLOR. It sets no click
 * listener, so the view itself triggers no retry.
 */
package ui.web;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.accountsdk.R;

/**
 * 绘制当网络错误时重试的界面
 */
public class RetryErrorView extends LinearLayout {

    private TextView retryLabel;

    public RetryErrorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        retryLabel = new TextView(context);
        retryLabel.setTextColor(WebViewContract.TEXT_COLOR);
        retryLabel.setText(R.string.ac_wv_error_retry);
        addView(retryLabel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
