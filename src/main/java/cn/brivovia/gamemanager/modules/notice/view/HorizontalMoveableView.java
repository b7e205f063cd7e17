/*
 * Lets the first child of a LinearLayout be dragged by touch and dismissed by a swipe when
 * dragEnabled is set. The first layout captures child 0 as movingView and records its bounds and
 * the container size. onInterceptTouchEvent takes over a gesture once it moves past 30 px, so
 * children still get plain taps. onTouchEvent repositions the child along the dominant axis with
 * layout() and, on release, either slides it out, ending in the subclass's dismissOnSlideOut, or
 * animates it back to its recorded bounds. The animating flag blocks a second animation from
 * starting while one runs.
 */
package cn.brivovia.gamemanager.modules.notice.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * 可通过手势水平或竖直拖动的View
 */
public abstract class HorizontalMoveableView extends LinearLayout {

    /**
     * 支持的方向：横方向和竖方向
     */
    private static final int DIRECTION_HORIZONTAL = 1001;
    /**
     * Arbitrary tags that select the axis in moveView and in the animations.
     */
    private static final int DIRECTION_VERTICAL = 1002;

    /**
     * Measured in raw pixels, with no density scaling.
     */
    private static final int TOUCH_SLOP = 30;

    /**
     * Holding at least this many milliseconds before release counts as a drag even without
     * movement, so no click is performed.
     */
    private static final int CLICK_TIMEOUT = 300;

    /**
     * Captured on the same first layout as originalBounds and used for the slide-out thresholds.
     */
    private int viewWidth, viewHeight;

    /**
     * 是否可以通过手势拖动
     */
    public boolean dragEnabled = false;

    /**
     * 被拖动的子view
     */
    private View movingView;
    /**
     * 手指按下，抬起的位置差距
     */
    private float deltaX, deltaY;
    /**
     * 手指按下时的坐标
     */
    private float downRawX, downRawY;
    /**
     * Set only by onInterceptTouchEvent on ACTION_DOWN.
     */
    private long downTime;
    private float startX, startY;
    /**
     * 手指滑动的方向
     */
    private int direction = DIRECTION_HORIZONTAL;
    /**
     * 滑动的距离
     */
    private float moveDistance = 0;
    /**
     * 当前正在动画中
     */
    public boolean animating;
    /**
     * Latest pointer position from ACTION_MOVE or ACTION_UP; moveView reads it to compute the
     * offset from the down position.
     */
    private float rawX, rawY;

    /**
     * 被拖动view初始位置的边界
     */
    private Rect originalBounds = new Rect();

    public HorizontalMoveableView(Context context) {
        super(context);
        initView();
    }

    public HorizontalMoveableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalMoveableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(android.R.color.transparent);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }


    public void animateBack(final int direction) {
        if (animating || movingView == null) {
            return;
        }
        animating = true;
        ValueAnimator animator;
        if (direction == DIRECTION_HORIZONTAL) {
            // Runs from the child's current dragged left edge back to its original left edge.
            animator = ValueAnimator.ofFloat(movingView.getLeft(), originalBounds.left);
        } else {
            animator = ValueAnimator.ofFloat(movingView.getTop(), originalBounds.top);
        }
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                if (direction == DIRECTION_HORIZONTAL) {
                    movingView.setX(v);
                } else {
                    movingView.setY(v);
                }
                movingView.postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // setX and setY work through translation relative to the dragged layout position.
                // Clearing the translation and re-laying out at originalBounds leaves the child at
                // rest with no leftover offset.
                movingView.setTranslationX(0);
                movingView.setTranslationY(0);

                movingView.layout(originalBounds.left, originalBounds.top, originalBounds.right, originalBounds.bottom);
                animating = false;
            }
        });
        animator.setTarget(movingView);
        animator.setDuration(300);
        animator.start();
    }

    public abstract void dismissOnSlideOut();

    public void animateSlideOut(final int direction) {
        if (animating || movingView == null) {
            return;
        }
        animating = true;

        ValueAnimator animator;
        if (direction == DIRECTION_HORIZONTAL) {
            // A horizontal exit always ends at the container's right edge, and a vertical one ends
            // a full container height above the top.
            animator = ValueAnimator.ofFloat(movingView.getLeft(), getWidth());
        } else {
            animator = ValueAnimator.ofFloat(movingView.getTop(), -getHeight());
        }
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                // Fades from opaque to invisible in step with the movement.
                float alpha = 1 - animation.getAnimatedFraction();
                if (direction == DIRECTION_HORIZONTAL) {
                    movingView.setX(v);
                } else {
                    movingView.setY(v);
                }
                movingView.setAlpha(alpha);
                movingView.postInvalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissOnSlideOut();
                // Clearing movingView makes the next onLayout capture child 0 and its bounds
                // again.
                movingView = null;
                animating = false;
            }
        });
        animator.setTarget(movingView);
        animator.setDuration(300);
        animator.start();
    }

    public void moveView(int direction) {
        // Offsets from the down position, truncated to int pixels.
        int moveX = (int) (rawX - downRawX);
        int moveY = (int) (rawY - downRawY);
        if (movingView != null) {
            if (direction == DIRECTION_HORIZONTAL) {
                movingView.layout(
                        originalBounds.left + moveX,
                        originalBounds.top,
                        originalBounds.right + moveX,
                        originalBounds.bottom
                );
            } else {
                // This reduces to moveY <= 0, so only upward drags move the child; a downward drag
                // pins it to its original bounds. For example, moveY=-40 raises it 40 px, while
                // moveY=+25 leaves it in place.
                if (originalBounds.bottom +  moveY <= originalBounds.bottom) {
                    movingView.layout(
                            originalBounds.left,
                            originalBounds.top + moveY,
                            originalBounds.right,
                            originalBounds.bottom + moveY
                    );
                } else {
                    movingView.layout(
                            originalBounds.left,
                            originalBounds.top,
                            originalBounds.right,
                            originalBounds.bottom
                    );
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = ev.getRawX();
                    downRawY = ev.getRawY();
                    downTime = System.currentTimeMillis();

                    // Resets deltas so values left from the previous gesture cannot trigger an
                    // immediate intercept.
                    deltaX = deltaY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    deltaX = Math.abs(ev.getRawX() - downRawX);
                    deltaY = Math.abs(ev.getRawY() - downRawY);
                    break;
                default:
                    break;
            }
            // Returning true once either axis passes the slop cancels the child's touch handling
            // and sends the rest of the gesture to onTouchEvent.
            if (deltaX > TOUCH_SLOP || deltaY > TOUCH_SLOP) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only while no child is captured, and needs at least one child by then.
        if (movingView == null) {
            View contentView = getChildAt(0);
            movingView = contentView;
            originalBounds.left = contentView.getLeft();
            originalBounds.top = contentView.getTop();
            originalBounds.right = contentView.getRight();
            originalBounds.bottom = contentView.getBottom();

            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the position is recorded here, because downTime comes from
                // onInterceptTouchEvent.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                deltaX = Math.abs(rawX - downRawX);
                deltaY = Math.abs(rawY - downRawY);

                // 判断滑动是水平还是竖直
                if (deltaX >= deltaY) {
                    moveDistance = deltaX;
                    direction = DIRECTION_HORIZONTAL;
                } else {
                    moveDistance = deltaY;
                    direction = DIRECTION_VERTICAL;
                }

                // Inside the slop the child does not move, so small jitters are ignored.
                if (moveDistance > TOUCH_SLOP) {
                    moveView(direction);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Uses the ACTION_UP coordinates as the release position.
                rawX = event.getRawX();
                rawY = event.getRawY();
                deltaX = Math.abs(rawX - downRawX);
                deltaY = Math.abs(rawY - downRawY);

                // A release that moved past the slop on either axis, or came 300 ms or more after
                // down, is treated as a drag; anything else counts as a click.
                if (deltaY > TOUCH_SLOP || deltaX > TOUCH_SLOP || System.currentTimeMillis() - downTime >= CLICK_TIMEOUT) {
                    // 判断滑动是水平还是竖直
                    if (deltaX >= deltaY) {
                        moveDistance = deltaX;
                        direction = DIRECTION_HORIZONTAL;
                    } else {
                        moveDistance = deltaY;
                        direction = DIRECTION_VERTICAL;
                    }

                    if (moveDistance > TOUCH_SLOP) {
                        moveView(direction);
                    }

                    // Horizontal uses absolute distance against a quarter of the width, so 1080
                    // wide needs 270 px either way. Vertical needs an upward distance of a third
                    // of the height, so 300 high needs 100 px up; downward drags never slide out.
                    if (direction == DIRECTION_HORIZONTAL && moveDistance >= viewWidth / 4
                            || direction == DIRECTION_VERTICAL && downRawY - rawY >= viewHeight / 3) {
                        animateSlideOut(direction);
                    } else {
                        animateBack(direction);
                    }
                } else {
                    performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps back along the last computed direction.
                animateBack(direction);
                break;
            default:
                break;
        }
        // While dragging is enabled, always consumes the event, so the rest of the gesture is
        // delivered here.
        return true;
    }

}
