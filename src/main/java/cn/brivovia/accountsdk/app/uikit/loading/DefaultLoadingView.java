/*
 * Builds a loading overlay by adding two children centred in this layout: a square background and
 * a loading indicator. The indicator comes from the shared AccountContext, or is a plain
 * ProgressBar when that returns null, and all three constructors run the same setup.
 */
package cn.brivovia.accountsdk.app.uikit.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;

import utils.DensityUtil;

/**
 * 默认的加载View，背景居中，中间是加载控件
 */

public class DefaultLoadingView extends RelativeLayout {


    public DefaultLoadingView(Context context) {
        super(context);
        initViews();
    }

    public DefaultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DefaultLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View vBg = new View(getContext());
        vBg.setBackgroundResource(R.drawable.ac_default_loading_bg);
        // The same pixel value is used for width and height, so the background is always square.
        int dimen = DensityUtil.dpToPx(100.0f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dimen, dimen);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        vBg.setLayoutParams(params);

        // A null result falls back to a default ProgressBar so the overlay always has an
        // indicator.
        View vLoadingView = AccountContext.getInstance().getLoadingView();
        if (vLoadingView == null) {
            vLoadingView = new ProgressBar(getContext());
        }
        // A new params object is needed because vBg still holds the previous one, and changing
        // that would move the background too.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        vLoadingView.setLayoutParams(params);

        // The background is added first so the indicator, added after it, is drawn on top.
        this.addView(vBg);
        this.addView(vLoadingView);

    }

}
