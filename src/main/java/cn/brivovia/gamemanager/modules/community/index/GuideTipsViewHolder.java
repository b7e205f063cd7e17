/*
 * Drives a dismissable login prompt banner as a list-item holder. Views are looked up in
 * onCreateView, and onBindItemData fills the description and button text from a GuideTipsInfo.
 * onClick routes taps on the close view, the content area and the button to a
 * GuideTipsClickListener. Closing also collapses the content area's height and then hides it, so
 * showing it again needs both height and visibility restored by the caller.
 */
package cn.brivovia.gamemanager.modules.community.index;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.index.model.pojo.GuideTipsInfo;

import ui2.DensityUtils;

public class GuideTipsViewHolder extends ItemViewHolder<GuideTipsInfo> implements View.OnClickListener {

    public static final int ITEM_LAYOUT = R.layout.layout_tips_guide_view;
    private View mCloseView;
    private TextView mTvDesc;
    private TextView mTvOpen;
    private LinearLayout mLinearContent;
    /**
     * Stays null until setListerner is called; the close tap checks for it and does nothing while
     * it is unset.
     */
    private GuideTipsClickListener mGuideTipsClickListener;

    public interface GuideTipsClickListener {
        public void onCloseViewClick();

        public void onItemClick();

        public void onButtonClick();
    }

    /**
     * @param view Item根View
     */
    public GuideTipsViewHolder(View view) {
        super(view);
    }

    public void animToCloseTipsView() {
        // Animates an int from the pixel size returned for 44 dp down to 0 over 200 ms, and each
        // frame becomes the content area's height, so the banner shrinks to nothing before it is
        // hidden.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(DensityUtils.dipToPx(getContext(), 44.0f), 0).setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentWidth = (Integer) animation.getAnimatedValue();
                if (mLinearContent != null) {
                    // Fresh params are built each frame with width MATCH_PARENT, so any other
                    // layout params on the view are replaced; the value named currentWidth is
                    // applied as the height.
                    mLinearContent.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, currentWidth));
                }
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mLinearContent != null) {
                    // Once GONE the banner is out of the layout and its height is left at 0, so a
                    // later reveal must set a height again.
                    mLinearContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    @Override
    public void onClick(View view) {
        if (view == mCloseView) {
            if (mGuideTipsClickListener != null) {
                // The collapse starts before the listener hears of the close, and only when a
                // listener is set.
                animToCloseTipsView();
                mGuideTipsClickListener.onCloseViewClick();
            }
        } else if (view == mLinearContent) {
            mGuideTipsClickListener.onItemClick();
        } else if (view == mTvOpen) {
            mGuideTipsClickListener.onButtonClick();
        }
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mCloseView = itemView.findViewById(R.id.close_view);
        mTvDesc = itemView.findViewById(R.id.tv_desc);
        mTvOpen = itemView.findViewById(R.id.tv_open);
        mLinearContent = itemView.findViewById(R.id.ll_content);
        mCloseView.setOnClickListener(this);
        mLinearContent.setOnClickListener(this);
        mTvOpen.setOnClickListener(this);
    }

    public void setListerner(GuideTipsClickListener clickListenter) {
        mGuideTipsClickListener = clickListenter;
    }

    @Override
    public void onBindItemData(GuideTipsInfo tipsInfo) {
        super.onBindItemData(tipsInfo);
        mTvDesc.setText(tipsInfo.desc);
        mTvOpen.setText(tipsInfo.btnText);
    }
}
