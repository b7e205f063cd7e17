/*
 * An image view that plays a loading animation while it is visible. Each constructor starts the
 * animation, reattaching to a window restarts it if the view is visible, and `setVisibility`
 * starts it or clears it to match the new state.
 */
package cn.brivovia.resourceposition.component.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.brivovia.library.imageloader.NGImageView;
import cn.brivovia.resourceposition.R;

public class LoadingView extends NGImageView {

    /**
     * Kept so `initAnimation` can load the animation resource from any later call.
     */
    private Context mContext;


    public LoadingView(Context context) {
        super(context);
        mContext = context;
        initAnimation();
    }


    private void initAnimation(){

        // Loads a fresh Animation on every call, and starting it replaces any animation already
        // running on the view.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animation_loading);
        this.startAnimation(animation);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            initAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            initAnimation();
        } else {
            clearAnimation();
        }
        // The animation is started or cleared before the parent applies the visibility change.
        super.setVisibility(visibility);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAnimation();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAnimation();
    }
}
