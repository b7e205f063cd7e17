/*
 * An image view that keeps the loading animation running while it is shown. It starts the
 * animation on construction and restarts it on attach if visible. In setVisibility it restarts the
 * animation for VISIBLE or clears it for any other value, before applying the new visibility.
 */
package cn.brivovia.library.uilib.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.imageloader.NGImageView;

public class LoadingView extends NGImageView {
    private Context mContext;

    public LoadingView(Context context) {
        super(context);
        mContext = context;
        initAnimation();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAnimation();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initAnimation();
    }

    /**
     * Each call loads a new Animation instance from the resource and replaces whatever is running
     * on this view.
     */
    private void initAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animation_loading);
        startAnimation(animation);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An animation cleared while detached is started again only when the view is visible.
        if (getVisibility() == View.VISIBLE) {
            initAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            initAnimation();
        } else {
            this.clearAnimation();
        }
        super.setVisibility(visibility);
    }
}
