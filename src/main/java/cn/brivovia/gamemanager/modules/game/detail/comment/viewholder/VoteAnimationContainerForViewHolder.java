/*
 * Wraps a list item view in a FrameLayout so a Lottie vote animation can be drawn over the item
 * and spill outside its bounds. playVoteAnimation first turns off child clipping on the ancestors
 * up to the level that holds a RecyclerView. It then creates a fresh animation view, places it
 * just above the tapped view and plays it. The animator listener removes that view when the
 * animation ends or is cancelled. The shared scroll listener turns clipping back on as soon as the
 * list scrolls, so the overflow exists only while the list is still.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder;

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
     * Size in dp of the animation's source art. playVoteAnimation scales both values to 80% before
     * placing the view.
     */
    public static final int ANIMATION_ORIGIN_WIDTH = 171;

    public static final int ANIMATION_ORIGIN_HEIGHT = 128;

    /**
     * A single static instance is shared by every container. Removing it and then adding it again
     * on each play leaves each RecyclerView with at most one copy. On any scroll it re-enables
     * clipping on the RecyclerView's parent.
     */
    public static final RecyclerView.OnScrollListener ANIMATION_ON_SCROLL_LISTENER =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (recyclerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) recyclerView.getParent()).setClipChildren(true);
                    }
                }
            };

    /**
     * Set true when an animation starts and false when an animation view is reset.
     */
    private boolean isAnimating = false;

    public VoteAnimationContainerForViewHolder(@NonNull View itemView) {
        super(itemView.getContext());
        addToContainer(itemView);
    }

    /**
     * A new view is built for each play and starts hidden. The listener shows it on start and
     * hands it to resetAnimationView on cancel or end.
     */
    private RTLottieAnimationView createAnimationView() {
        final RTLottieAnimationView animView = new RTLottieAnimationView(getContext());
        animView.setImageAssetsFolder("lottie/images/");
        animView.setAnimation("lottie/ng_community_zan_animation.json");
        animView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                resetAnimationView(animView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetAnimationView(animView);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                animView.setVisibility(VISIBLE);
            }
        });
        animView.setVisibility(GONE);
        return animView;
    }

    /**
     * Walks upward from the given parent and disables clipChildren at each level. It stops at the
     * first level that has a RecyclerView child, where it attaches the shared scroll listener.
     */
    private void setupParentClipping(ViewParent parentView) {
        ViewGroup parent = (ViewGroup) parentView;
        parent.setClipChildren(false);
        boolean isViewReplaceScrollListener = false;
        for (int i = 0, l = parent.getChildCount(); i < l; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) child;
                recyclerView.removeOnScrollListener(ANIMATION_ON_SCROLL_LISTENER);
                recyclerView.addOnScrollListener(ANIMATION_ON_SCROLL_LISTENER);
                isViewReplaceScrollListener = true;
                // When this item is not the top visible comment, clipping is turned back on at the
                // level holding the RecyclerView. The animation can then overflow this item but
                // not the list's bounds. Only the top item may draw above the list.
                if (getViewType() == 2) {
                    parent.setClipChildren(true);
                }
                break;
            }
        }
        // This level has no RecyclerView child, so the walk continues one level up.
        if (!isViewReplaceScrollListener) {
            setupParentClipping(parentView.getParent());
        }
    }

    /**
     * A view can have only one parent, so itemView is detached before being added here. Clipping
     * is disabled on this container so the animation child can extend past it.
     */
    private void addToContainer(View itemView) {
        if (itemView.getParent() instanceof ViewGroup) {
            ((ViewGroup) itemView.getParent()).removeView(itemView);
        }
        setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setClipChildren(false);
        setClipToPadding(false);
        addView(itemView);
    }


    /**
     * 1：本条目位于列表可见区域顶部；2：其余情况；0：父视图不是 RecyclerView
     */
    private int getViewType() {
        if (getParent() instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) getParent()).getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int itemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                RecyclerView.ViewHolder itemViewHolder = ((RecyclerView) getParent()).findViewHolderForAdapterPosition(itemPosition);
                // If the first visible holder is not a vote container, for example a header at
                // position 0, position 0 is advanced to 1 so the first comment counts as the top
                // item. Any other position is checked unchanged.
                if (itemViewHolder != null && !(itemViewHolder.itemView instanceof VoteAnimationContainerForViewHolder)) {
                    itemPosition = itemPosition == 0 ? itemPosition + 1 : itemPosition;
                    itemViewHolder = ((RecyclerView) getParent()).findViewHolderForAdapterPosition(itemPosition);
                }
                if (itemViewHolder != null && itemViewHolder.itemView == this) {
                    return 1;
                }
            }
            return 2;
        }
        return 0;
    }

    private void resetAnimationView(RTLottieAnimationView animationView) {
        // Checking the parent keeps a cancel followed by an end from removing the view twice. It
        // is checked per animation view, so overlapping plays each remove their own view.
        if (animationView.getParent() == this) {
            isAnimating = false;
            animationView.setVisibility(GONE);
            DensityUtils.removeFromParent(animationView);
        }
    }

    /**
     * 开始执行点赞动画
     */
    public void playVoteAnimation(View checkView) {
        // Clipping is set up before the view is added, so the animation can overflow from its
        // first frame.
        setupParentClipping(getParent());
        final RTLottieAnimationView animationView = createAnimationView();
        if (animationView.getParent() instanceof ViewGroup) {
            ((ViewGroup) animationView.getParent()).removeView(animationView);
        }
        // If dpToPx gives 513 px for 171 dp, the width is (int)(513 × 0.8) = 410 px.
        int width = (int) (DensityUtil2.dpToPx(getContext(), ANIMATION_ORIGIN_WIDTH) * 0.8f);
        int height = (int) (DensityUtil2.dpToPx(getContext(), ANIMATION_ORIGIN_HEIGHT) * 0.8f);
        LayoutParams layoutParams = new LayoutParams(width, height);
        int[] counterLocations = new int[2];
        checkView.getLocationInWindow(counterLocations);
        int[] rootLocations = new int[2];
        getLocationInWindow(rootLocations);
        // Distance from the container's top to the tapped view's top, minus the animation height,
        // so the animation's bottom sits on the tapped view's top. For example, 300 − 307 gives a
        // margin of −7. A negative margin lifts the animation above this container, which is why
        // clipping was disabled.
        layoutParams.topMargin = Math.abs(rootLocations[1] - counterLocations[1]) - height;
        // Pinned to the end edge so the animation lines up horizontally on the side where the vote
        // controls are placed.
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        animationView.setLayoutParams(layoutParams);
        animationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(animationView);
        animationView.playAnimation();
    }

    /**
     * Only forwards the view to ClickTracker.trackClick and does not display anything itself.
     */
    public void showTip(View action) {
        ClickTracker.trackClick(action);
    }
}
