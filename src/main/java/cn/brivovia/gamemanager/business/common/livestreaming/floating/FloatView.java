/*
 * Makes a FrameLayout draggable inside a container and, once it is left alone, pulls it against
 * the nearer side edge. Position goes through a FloatPositioner when one is passed in, and
 * otherwise through the view's own translation; every position read and write funnels through
 * getPositionInContainer and setPositionInContainer. dispatchTouchEvent turns moves past the touch
 * slop into a drag, clamps the drag to the container and saves the spot under a key. Each position
 * change schedules tryFacing through a delayed Runnable, held back until the first layout, and
 * tryFacing either jumps or animates to a partly hidden edge spot while fading to a target alpha.
 */
package cn.brivovia.gamemanager.business.common.livestreaming.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.library.util.JsonUtil;

import floatwindow.FloatPositioner;

import log.Logger2;

import app.prefs2.SdkEnvironment;

public class FloatView extends FrameLayout {

    /**
     * Prepended to the caller's key to form the storage key, so different keys keep separate saved
     * positions.
     */
    private static final String POSITION_KEY_PREFIX = "float_view_position_";

    /** 容器，设置后会用容器的移动方法 */
    private final FloatPositioner container;
    /** 触屏判定为滑动的最短距离的平方 */
    private final int touchSlopSquared;
    /**
     * Kept as one instance so removeCallbacks can drop a pending facing pass before another is
     * posted, or when a new touch starts.
     */
    private final Runnable facingRunnable = new Runnable() {
        @Override
        public void run() {
            tryFacing();
        }
    };

    /**
     * Distance in pixels from a side edge within which tryFacing snaps; zero or below, which is
     * the default, turns snapping off.
     */
    private int facingThreshold;
    /**
     * Delay in milliseconds before a scheduled facing pass runs; scheduleFacing treats negative
     * values as zero.
     */
    private int facingWaitTime;
    /** 侧边吸附时的贴边效果，透明度 */
    private float facingAlpha = 1;
    /** 侧边吸附时的贴边效果，目标位置占控件宽度的比例 */
    private float facingHidePercent;
    /** 侧边吸附时的贴边效果，动画插值器弹性 */
    private float facingAnticipateTension;
    /** 禁用侧边吸附效果 */
    private boolean facingDisabled;
    /** 正在做侧边吸附的过程中 */
    private boolean facing;
    /** 禁止移动 */
    private boolean moveDisabled;
    /** 已触摸ActionDown。ActionUp/ActionCancel时为false。*/
    private boolean touching;
    /** 已在拖动中。 */
    private boolean dragging;

    /** 上一次触摸事件的位置 */
    private float touchDownX;
    /** 上一次触摸事件的位置 */
    private float touchDownY;

    /** 存储位置的key */
    private String positionSaveKey;

    /** 位置变化时表示已布局完成的标记。第一次布局后置为true。 */
    private boolean laidOut;
    /** 位置变化时表示有待侧边吸附的标记。第一次布局前为true时，会在第一次布局完成时侧边吸附。 */
    private boolean pendingFacing;

    /**
     * All public constructors end here. The slop is squared once so drag checks can compare
     * squared distances without a square root. A null positioner means position is kept as the
     * view's translation.
     */
    private FloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, FloatPositioner positioner) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        int s = vc.getScaledTouchSlop();
        touchSlopSquared = s * s;
        container = positioner;
    }

    public FloatView(Context context) {
        this(context, null, 0, null);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0, null);
    }

    public FloatView(@NonNull Context context, FloatPositioner positioner) {
        this(context, null, 0, positioner);
    }

    public FloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    /**
     * 如果有设置存储位置的key，检查是否已存储位置，有则恢复位置。
     */
    public void setPositionSaveKey(String key) {
        positionSaveKey = key;
        // A null or empty key leaves the position untouched and also turns off saving in
        // savePosition.
        if (!TextUtils.isEmpty(positionSaveKey)) {
            String positionStr = SdkEnvironment.getInstance().getKeyValueStorage().get(
                    POSITION_KEY_PREFIX + positionSaveKey, null);
            if (!TextUtils.isEmpty(positionStr)) {
                // Only a stored array of exactly two numbers is applied; anything else is ignored.
                // Restoring does not save again, and before the first layout it only marks
                // pendingFacing.
                float[] position = JsonUtil.fromJson(positionStr, float[].class);
                if (position != null && position.length == 2) {
                    setPositionInContainer(position[0], position[1]);
                }
            }
        }
    }

    /**
     * 获取容器的高度。
     */
    public int getContainerHeight() {
        // Without a positioner the parent's size is used, so the view must first be attached to a
        // View parent.
        return container != null ? container.getHeight() : ((View) getParent()).getHeight();
    }

    /**
     * 获取容器的宽度。
     */
    public int getContainerWidth() {
        return container != null ? container.getWidth() : ((View) getParent()).getWidth();
    }

    /**
     * 浮点位置的Gravity，Left或Right。
     */
    public int getFloatGravity() {
        float[] obj = getPositionInContainer();
        int w = getWidth();
        int pw = getContainerWidth();
        // Both halvings are integer divisions: with width 101 and container 1080 the check is x +
        // 50 <= 540, so x up to 490 counts as left.
        return obj[0] + w / 2 <= pw / 2 ? Gravity.LEFT : Gravity.RIGHT;
    }

    /**
     * 获取相对容器的位置。
     * @return float[2], 横纵坐标
     */
    public float[] getPositionInContainer() {
        // Without a positioner a new array is built from the translation, so a caller may change
        // it without moving the view.
        return container != null ? container.getPosition(this) : new float[] {getTranslationX(), getTranslationY()};
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // laidOut stays true after the first layout, so later position changes schedule facing
        // directly; a change made before that is replayed here once.
        laidOut = true;
        if (pendingFacing) {
            pendingFacing = false;
            // 第一次布局完成后，排期侧边吸附。
            scheduleFacing();
        }
    }

    /**
     * 校验正在吸附的内容，主要针对x轴
     */
    private void tryFacing() {
        // Skipped while a drag or an animation is running, when facing is disabled, and when the
        // threshold is not positive.
        if (facingDisabled || dragging || facing || facingThreshold <= 0) {
            return;
        }

        float[] pos = getPositionInContainer();
        int w = getWidth();
        int cw = getContainerWidth();
        // Part of the width left past the edge; for example, width 100 and percent 0.3 give 30
        // pixels.
        float hiddenW = w * facingHidePercent;
        if (container != null) {
            // A positioner takes whole pixels, so the target is kept whole as well.
            hiddenW = (int) hiddenW;
        }
        // Both ends start at 0, so when the view is near neither edge start equals end and nothing
        // moves.
        float s = 0;
        float e = 0;
        // Left wins when the centre is in the left half and x is under the threshold: with
        // container 1080, width 100, threshold 50 and x 20, start is 20 and end is -30.
        if (pos[0] + w / 2 <= cw / 2 && pos[0] < facingThreshold) {
            // 吸左边
            s = pos[0];
            e = -hiddenW;
        } else if (cw - pos[0] - w < facingThreshold) {
            // 吸右边
            s = pos[0];
            // With x 950 the right gap is 1080 - 950 - 100 = 30, which is under 50, so end is 1080
            // - 100 + 30 = 1010.
            e = cw - w + hiddenW;
        }
        Logger2.log("FloatView tryFacing animStart=" + s + ", animEnd=" + e);

        if (Float.compare(s, e) != 0) {
            // A move shorter than the hidden part is applied at once. With hiddenW 30, start 20
            // and end -30 (a distance of 50) animate, while start -10 jumps. With hiddenW 0 no
            // move is shorter, so every move animates. A jump schedules one more pass, which finds
            // start equal to end and stops.
            if (Math.abs(s - e) < hiddenW) {
                // 距离过近时不平滑过渡了，直接挪位置
                float ew = facingAlpha;
                float oy = getPositionInContainer()[1];
                setAlpha(ew);
                setPositionInContainer(e, oy);
            } else {
                // 平滑过渡到位置上，并调整透明度。
                float pw = getAlpha();
                float ew = facingAlpha;
                float oy = getPositionInContainer()[1];
                ValueAnimator anim = ValueAnimator.ofFloat(s, e);
                anim.setDuration(300);
                // A tension of zero or below keeps ValueAnimator's default interpolator.
                if (facingAnticipateTension > 0) {
                    anim.setInterpolator(new AnticipateInterpolator(facingAnticipateTension));
                }
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        setAlpha(pw + (ew - pw) * animation.getAnimatedFraction());
                        setPositionInContainer(((Float) animation.getAnimatedValue()), oy);
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        facing = false;
                        onFacingEnd();
                    }
                });
                // facing is set before start so the setPositionInContainer calls from updates find
                // scheduleFacing blocked and queue no further pass. Touches are swallowed until
                // onAnimationEnd clears the flag.
                facing = true;
                onFacingStart();
                anim.start();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While a facing animation runs, the event is neither tracked nor passed to children.
        if (!facing) {
            if (moveDisabled) {
                // With moving disabled, touch state is reset on each event and children get every
                // event.
                touching = false;
                dragging = false;
            } else {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        dragging = false;
                        touchDownX = rawX;
                        touchDownY = rawY;
                        // A new touch cancels any pending facing pass, so the view does not slide
                        // away under the finger.
                        removeCallbacks(facingRunnable);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touching) {
                            float dx = rawX - touchDownX;
                            float dy = rawY - touchDownY;
                            // Distances are compared squared: with a slop of 8, the finger must
                            // move more than 8 pixels (over 64 squared) before a drag starts.
                            // Alpha returns to full so a view faded by facing is opaque while
                            // dragged.
                            if (!dragging && (dx * dx + dy * dy) > touchSlopSquared) {
                                dragging = true;
                                setAlpha(1);
                                onMoveStart();
                            }
                            if (dragging) {
                                // These are the largest x and y that keep the whole view inside
                                // the container; for example, container 1080 and width 100 allow x
                                // from 0 to 980.
                                int w = getContainerWidth() - getWidth();
                                int h = getContainerHeight() - getHeight();
                                float[] pos = getPositionInContainer();
                                // Once dragging, dx and dy are measured from the previous event,
                                // because the touch point is reset below, so each move adds only
                                // the latest step.
                                float x = pos[0] + dx;
                                float y = pos[1] + dy;
                                x = Math.min(w, Math.max(0, x));
                                y = Math.min(h, Math.max(0, y));
                                // The position is written and saved only when clamping leaves a
                                // real change, so pushing against an edge causes no storage
                                // writes.
                                if (x != pos[0] || y != pos[1]) {
                                    setPositionInContainer(x, y);
                                    savePosition(x, y);
                                }
                                touchDownX = rawX;
                                touchDownY = rawY;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        touching = false;
                        if (dragging) {
                            dragging = false;
                            onMoveEnd();
                            // After a drag, facing is tried at once instead of waiting. The end
                            // event is consumed here and not sent to children, so a drag never
                            // ends as a child click.
                            tryFacing();
                            return true;
                        }
                }
            }
        }
        if (!facing) {
            // The children's result is ignored and true is always returned, so this view keeps the
            // whole gesture.
            super.dispatchTouchEvent(event);
        }
        return true;
    }

    /**
     * Called when a facing animation ends; here it only logs.
     */
    public void onFacingEnd() {
        Logger2.log("FloatView onFacingEnd");
    }

    /**
     * Called just before a facing animation starts; a direct jump does not call it.
     */
    public void onFacingStart() {
        Logger2.log("FloatView onFacingStart");
    }

    /**
     * Called on up or cancel after a drag, just before tryFacing.
     */
    public void onMoveEnd() {
        Logger2.log("FloatView onMoveEnd");
    }

    /**
     * Called once per drag, when the slop is first passed.
     */
    public void onMoveStart() {
        Logger2.log("FloatView onMoveStart");
    }

    /**
     * 排期校验侧边吸附效果
     * 延时时间由setFacingWaitTime设置
     */
    public void scheduleFacing() {
        // Returns early in the same states as tryFacing, except the threshold check, which
        // tryFacing makes when it runs.
        if (facingDisabled || dragging || facing) {
            return;
        }
        // Removing the pending pass first keeps at most one in the queue, so a burst of position
        // changes restarts the delay instead of stacking runs.
        removeCallbacks(facingRunnable);
        int w = facingWaitTime < 0 ? 0 : facingWaitTime;
        postDelayed(facingRunnable, w);
    }

    /**
     * 控件位置有变化时调用。保存位置到本地。
     */
    public void savePosition(float x, float y) {
        // Within this class it runs only on drag moves, so positions set by facing or by a restore
        // are not stored, and the saved spot is the last dragged one.
        String positionSaveKey = this.positionSaveKey;
        if (!TextUtils.isEmpty(positionSaveKey)) {
            float[] position = new float[] {x, y};
            SdkEnvironment.getInstance().getKeyValueStorage().put(
                    POSITION_KEY_PREFIX + positionSaveKey, JsonUtil.toJson(position));
        }
    }

    /**
     * 相对容器设置控件的位置。
     */
    public void setPositionInContainer(float x, float y) {
        if (container != null) {
            // The positioner takes ints, so fractions are dropped; 12.7 becomes 12.
            container.changePosition(this, (int) x, (int) y);
        } else {
            setTranslationX(x);
            setTranslationY(y);
        }
        if (laidOut) {
            scheduleFacing();
        } else {
            pendingFacing = true;
        }
    }

    /**
     * 设置content view，会替换content view。传LayoutRes。
     */
    public void setContentView(@LayoutRes int contentView) {
        // Old children are removed first, so only the new layout is shown.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(contentView, this);
    }

    /**
     * 设置content view，会替换content view。
     */
    public void setContentView(View contentView) {
        removeAllViews();
        addView(contentView);
    }

    /**
     * 禁用贴边效果。
     */
    public void setDisableFacing(boolean disableFacing) {
        // Only checked when scheduling or trying; it does not stop an animation that is already
        // running.
        facingDisabled = disableFacing;
    }

    /**
     * 禁用移动。
     */
    public void setDisableMove(boolean disableMove) {
        // Takes effect on the next touch event; a drag in progress then stops without onMoveEnd or
        // a facing try.
        moveDisabled = disableMove;
    }

    /**
     * 设置侧边吸附时的贴边效果，透明度。
     */
    public void setFacingAlpha(float facingAlpha) {
        this.facingAlpha = facingAlpha;
    }

    /**
     * 设置侧边吸附时的贴边效果，动画插值器弹性。
     */
    public void setFacingAnticipateTension(float facingAnticipateTension) {
        this.facingAnticipateTension = facingAnticipateTension;
    }

    /**
     * 设置侧边吸附时的贴边效果，目标位置占控件宽度的比例。
     */
    public void setFacingHidePercent(float facingHidePix) {
        // A fraction of the view's width, not pixels; 0 puts the target flush with the edge.
        this.facingHidePercent = facingHidePix;
    }

    /**
     * 设置侧边吸附阈值。
     */
    public void setFacingThreshold(int facingThreshold) {
        this.facingThreshold = facingThreshold;
    }

    /**
     * 设置侧边吸附的默认延时时间。
     */
    public void setFacingWaitTime(int facingWaitTime) {
        this.facingWaitTime = facingWaitTime;
    }
}
