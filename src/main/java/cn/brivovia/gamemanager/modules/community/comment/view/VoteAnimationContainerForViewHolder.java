/*
 * Wraps a list item view in a FrameLayout that can play a vote animation overflowing the item's
 * bounds. playAnimation first turns off child clipping on each ancestor up to the one holding a
 * RecyclerView, and registers a shared scroll listener there that turns clipping back on once the
 * list scrolls. It then adds a fresh animation view anchored top-end and shifted upward. The view
 * removes itself when the animation ends or is cancelled.
 */
package cn.brivovia.gamemanager.modules.community.comment.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.library.util.DensityUtil2;

import tracker.ClickTracker;

import ui2.DensityUtils;

public class VoteAnimationContainerForViewHolder extends FrameLayout {

    /**
     * Shared by every container, so setClipChildrenRecursive removes it before adding it to avoid
     * duplicate registration. After the first scroll, clipping on the list's parent is restored
     * and the overflow is cut off.
     */
    public static final RecyclerView.OnScrollListener ANIMATION_ON_SCROLL_LISTENER = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) recyclerView.getParent()).setClipChildren(true);
            }
        }
    };
    /**
     * Base size of the animation in dp. playAnimation scales it to 80%.
     */
    public static final int ANIMATION_ORIGIN_WIDTH = 171;
    public static final int ANIMATION_ORIGIN_HEIGHT = 128;
    private boolean animating = false;


    public VoteAnimationContainerForViewHolder(@NonNull View view) {
        super(view.getContext());
        setupView(view);
    }


    /**
     * Only passes the given view to ClickTracker; the container's layout is not changed.
     */
    public void prepareView(View view) {
        ClickTracker.track(view);
    }

    /**
     * A new view is built for each play. It stays GONE until its animation starts and is detached
     * by recycleAnimation when the animation ends or is cancelled.
     */
    private RTLottieAnimationView createAnimationView() {
        final RTLottieAnimationView animationView = new RTLottieAnimationView(getContext());
        animationView.setImageAssetsFolder("lottie/images/");
        animationView.setAnimation("lottie/ng_community_zan_animation.json");
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                animationView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                recycleAnimation(animationView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                recycleAnimation(animationView);
            }
        });
        animationView.setVisibility(GONE);
        return animationView;
    }

    /**
     * Walks up from the given parent, disabling clipping on each level until it finds one with a
     * RecyclerView child. There it hooks the scroll listener and stops. When getViewType is 2,
     * clipping is turned back on at that level, so the overflow is allowed only for the first
     * visible container item.
     */
    private void setClipChildrenRecursive(ViewParent v) {
        ViewGroup viewGroup = (ViewGroup) v;
        viewGroup.setClipChildren(false);
        boolean hasRecyclerView = false;
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) child;
                recyclerView.removeOnScrollListener(ANIMATION_ON_SCROLL_LISTENER);
                recyclerView.addOnScrollListener(ANIMATION_ON_SCROLL_LISTENER);
                hasRecyclerView = true;
                if (getViewType() == 2) {
                    viewGroup.setClipChildren(true);
                }
                break;
            }
        }
        if (!hasRecyclerView) {
            setClipChildrenRecursive(v.getParent());
        }
    }

    /**
     * Detaches the item view from any old parent and gives the wrapper RecyclerView layout params
     * so it can serve as an item view. Clipping is disabled so the animation can draw outside the
     * item.
     */
    private void setupView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClipChildren(false);
        setClipToPadding(false);
        addView(view);
    }


    /**
     * Returns 0 when the parent is not a RecyclerView, 1 when this container is the first visible
     * item, and 2 otherwise. If the first visible item at position 0 is not a container (for
     * example a header), position 1 is checked instead.
     */
    private int getViewType() {
        if (!(getParent() instanceof RecyclerView)) {
            return 0;
        }

        final RecyclerView.LayoutManager layoutManager = ((RecyclerView) getParent()).getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            RecyclerView.ViewHolder viewHolder = ((RecyclerView) getParent()).findViewHolderForAdapterPosition(firstVisibleItemPosition);
            if (viewHolder != null && !(viewHolder.itemView instanceof VoteAnimationContainerForViewHolder)) {
                firstVisibleItemPosition = firstVisibleItemPosition == 0 ? firstVisibleItemPosition + 1 : firstVisibleItemPosition;
                viewHolder = ((RecyclerView) getParent()).findViewHolderForAdapterPosition(firstVisibleItemPosition);
            }
            if (viewHolder != null && viewHolder.itemView == this) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * The parent check ensures cleanup runs once for each view even if both cancel and end fire.
     */
    private void recycleAnimation(RTLottieAnimationView animationView) {
        if (animationView.getParent() != null) {
            animating = false;
            animationView.setVisibility(GONE);
            DensityUtils.removeFromParent(animationView);
        }
    }

    public void playAnimation() {
        setClipChildrenRecursive(getParent());
        final RTLottieAnimationView animationView = createAnimationView();
        if (animationView.getParent() instanceof ViewGroup) {
            ((ViewGroup) animationView.getParent()).removeView(animationView);
        }
        // Example: if dp2px gives 342 for 171 dp, the width is (int)(342 × 0.8) = 273. The
        // negative top margin lifts the animation above the item, which is why clipping is relaxed
        // up the tree.
        int width = (int) (DensityUtil2.dp2px(getContext(), ANIMATION_ORIGIN_WIDTH) * 0.8F);
        int height = (int) (DensityUtil2.dp2px(getContext(), ANIMATION_ORIGIN_HEIGHT) * 0.8F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.topMargin = -DensityUtil2.dp2px(getContext(), 49);
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        animationView.setLayoutParams(layoutParams);
        animationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(animationView);
        animationView.playAnimation();
    }
}
