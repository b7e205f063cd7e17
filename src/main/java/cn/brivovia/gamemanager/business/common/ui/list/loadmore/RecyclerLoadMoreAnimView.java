/*
 * Loading indicator for LoadMoreView: a FrameLayout with 10dp top and bottom padding that holds a
 * centred 56 by 34 dp Lottie animation looping without end. The animation plays each time the view
 * is attached and is cancelled on detach, so it runs only while on screen. stopAnimation cancels
 * it early, and the next attach starts it again.
 */
package cn.brivovia.gamemanager.business.common.ui.list.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.library.util.DensityUtil;

public class RecyclerLoadMoreAnimView extends FrameLayout {

    public RTLottieAnimationView animView;

    public RecyclerLoadMoreAnimView(Context context) {
        super(context);
        initView();
    }

    public RecyclerLoadMoreAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecyclerLoadMoreAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        int padding = DensityUtil.dpToPx(getContext(),10);
        setPadding(0,padding,0,padding);
        animView = new RTLottieAnimationView(getContext());
        animView.setAnimation("lottie/ng_page_loading.json");
        // A repeat count of -1 is Lottie's infinite repeat.
        animView.setRepeatCount(-1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dpToPx(getContext(),56), DensityUtil.dpToPx(getContext(),34));
        layoutParams.gravity = Gravity.CENTER;
        addView(animView,layoutParams);
    }

    public void stopAnimation(){
        animView.cancelAnimation();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        animView.playAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animView.cancelAnimation();
    }
}
