/*
 * Slides one content child vertically between a shown resting point (the indicator's top bound)
 * and a hidden one (its max range), driven by finger drags, animated switches or instant calls.
 * Touches pass through dispatchTouchEvent, which feeds the OffsetHandler indicator and calls
 * moveBy; moveBy clamps the target, stores it in the indicator, and moveContent shifts the content
 * view by the change and notifies the OffsetCallback. On release, settle picks a side, and the
 * inner ScrollRunner replays a Scroller's progress through moveBy frame by frame, ending with
 * notifySwitched. The status field and the indicator are shared by all of these paths.
 */
package cn.brivovia.gamemanager.business.common.ui.view.switchlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import cn.brivovia.gamemanager.business.common.R;
import ui.offset.OffsetCallback;
import ui.offset.OffsetHandler;

/**
 * Subclasses choose which child is the content view; every other child is measured and placed by
 * gravity over the whole layout area.
 */
public abstract class AbsViewOffsetLayout extends ViewGroup {

    public static final byte STATUS_SHOW = 1;
    public static final byte STATUS_HIDE = 2;
    public View contentView;
    /**
     * Starts shown; every switch method returns early when status already equals the requested
     * value.
     */
    private byte status = STATUS_SHOW;
    private int measuredHeight;
    private OffsetCallback ptrHandler;
    private OnSwitchListener switchListener;
    /**
     * Milliseconds, default 500; used as the animation length both by settle and by switchToShow
     * and switchToHide.
     */
    private int durationToClose = 500;                           // 头部隐藏时间
    private boolean keepHeaderWhenRefresh = true;                      // 刷新时是否保持头部
    private boolean pullToRefresh = false;                             // 是否下拉刷新
    /**
     * Reset on each ACTION_DOWN, so moveContent sends at most one synthetic cancel per gesture.
     */
    private boolean cancelSent = false;                                // cancel事件发送标志量
    /**
     * When false, dispatchTouchEvent hands every event straight to the superclass and drags never
     * move the content.
     */
    private boolean interceptTouch = true;

    /**
     * Holds the latest MOVE event; it is the template for synthetic cancel and down events and
     * supplies the previous Y for horizontal drags.
     */
    private MotionEvent lastEvent;
    private ScrollRunner scroller;                                     // 自动滚动
    /**
     * Filled by the overridable getIndicator() during field initialisation, which runs before the
     * constructor body reads XML attributes into it.
     */
    private OffsetHandler ptrIndicator = getIndicator();                // 指示器计算类

    public AbsViewOffsetLayout(Context context) {
        this(context, null);
    }

    public AbsViewOffsetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsViewOffsetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ViewOffsetLayout, 0, 0);
        // Each attribute falls back to the indicator's current value, so an attribute missing from
        // XML leaves the indicator's default in place; the keep-header dimension is the one
        // exception and defaults to 0.
        if (arr != null) {

            // 解析自定义参数
            ptrIndicator.setScaleFactor(arr.getFloat(R.styleable.ViewOffsetLayout_vo_resistance, ptrIndicator.getScaleFactorValue()));
            durationToClose = arr.getInt(R.styleable.ViewOffsetLayout_vo_duration_to_close, durationToClose);

            float ratio = ptrIndicator.getScaleValue();
            ratio = arr.getFloat(R.styleable.ViewOffsetLayout_vo_ratio_of_header_height_to_refresh, ratio);
            ptrIndicator.setScale(ratio);

            keepHeaderWhenRefresh = arr.getBoolean(R.styleable.ViewOffsetLayout_vo_keep_header_when_refresh, keepHeaderWhenRefresh);
            pullToRefresh = arr.getBoolean(R.styleable.ViewOffsetLayout_vo_pull_to_fresh, pullToRefresh);

            ptrIndicator.setMinOffset(arr.getDimensionPixelSize(R.styleable.ViewOffsetLayout_vo_header_offset, ptrIndicator.getMinOffset()));
            ptrIndicator.setPointerId(arr.getDimensionPixelSize(R.styleable.ViewOffsetLayout_vo_offset_keep_header_while_loading, 0));
            ptrIndicator.setOffsetPos(arr.getDimensionPixelSize(R.styleable.ViewOffsetLayout_vo_offset_to_refresh, ptrIndicator.getOffset()));
            ptrIndicator.setRange(arr.getDimensionPixelSize(R.styleable.ViewOffsetLayout_vo_down_pos, ptrIndicator.getMaxRange()));
            // TypedArray instances are pooled, so recycle must come after the last read.
            arr.recycle();
        }

        scroller = new ScrollRunner();
    }

    /**
     * Static accessor used by ScrollRunner and the posted runnables in hide and show to reach the
     * outer instance's indicator.
     */
    public static OffsetHandler indicatorOf(AbsViewOffsetLayout view) {
        return view.ptrIndicator;
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams pass; others are converted by
        // generateLayoutParams(ViewGroup.LayoutParams), which keeps the cast in
        // layoutChildWithGravity valid.
        return p != null && p instanceof AbsViewOffsetLayout.LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AbsViewOffsetLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new AbsViewOffsetLayout.LayoutParams(p);
    }

    /**
     * 当前是否为头部显示状态
     *
     * @return
     */
    public int getStatus() {
        // Returns STATUS_SHOW (1) or STATUS_HIDE (2), widened from byte to int.
        return status;
    }

    /**
     * 获取内容View
     *
     * @return
     */
    abstract public View getContentView();

    /**
     * 获取内容view
     *
     * @return
     */
    public View getContentList() {
        return contentView;
    }

    /**
     * 获取头部完全隐藏时动画时间
     *
     * @return
     */
    public int getDurationToClose() {
        return durationToClose;
    }

    /**
     * 获取指示器
     *
     * @return
     */
    public OffsetHandler getIndicator() {
        // Builds a new indicator on each call; the field initialiser calls it once, and subclasses
        // can override it to supply their own type.
        return new OffsetHandler<>();
    }

    /**
     * 下拉刷新时头部移动的位置
     *
     * @return
     */
    public int getOffsetToRefresh() {
        return ptrIndicator.getOffset();
    }

    /**
     * 是否下拉刷新
     *
     * @return
     */
    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    /**
     * 设置抽屉View的位置，跟设置 gravity 属性意义一样
     *
     * @param child
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void layoutChildWithGravity(View child, int left, int top, int right, int bottom) {

        // The cast holds because checkLayoutParams accepts only this class's LayoutParams.
        AbsViewOffsetLayout.LayoutParams p = (AbsViewOffsetLayout.LayoutParams) child.getLayoutParams();
        int childWidth = child.getMeasuredWidth();
        int childHeight = child.getMeasuredHeight();
        int childLeft;
        int childTop;

        // FrameLayout uses -1 for unset gravity; the default is written back into the params, so
        // later passes see START|TOP directly.
        if (p.gravity == -1) p.gravity = Gravity.START | Gravity.TOP;

        final int gravity = p.gravity;
        // The horizontal mask drops the relative-direction flag, so START lands in the LEFT case
        // and END in the RIGHT case. Example: centred, left 0, right 1080, width 200, no margins
        // gives childLeft 440.
        final int hGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (hGravity) {
            case Gravity.CENTER_HORIZONTAL:
                childLeft = left + (right - left - childWidth) / 2 + p.leftMargin - p.rightMargin;
                break;
            case Gravity.RIGHT:
                childLeft = right - p.rightMargin - childWidth;
                break;
            case Gravity.LEFT:
            default:
                childLeft = left + p.leftMargin;
        }
        final int vGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        switch (vGravity) {
            case Gravity.CENTER_VERTICAL:
                // Example: centred vertically, top 0, bottom 1920, height 400, topMargin 20,
                // bottomMargin 0 gives childTop 760 + 20 = 780.
                childTop = top + (bottom - top - childHeight) / 2 + p.topMargin - p.bottomMargin;
                break;
            case Gravity.BOTTOM:
                childTop = bottom - p.bottomMargin - child.getMeasuredHeight();
                break;
            case Gravity.TOP:
            default:
                childTop = top + p.topMargin;
        }
        child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }

    /**
     * 放置Content View的位置
     */
    public void layoutContentView() {
        View content = contentView;
        if (content == null) return;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        final int l = getPaddingLeft() + mlp.leftMargin;
        // The indicator's current position and min offset are added on every layout, so a relayout
        // keeps the dragged offset. Example: padding 0, margin 0, position 300, min offset 20
        // gives top 320.
        final int t = getPaddingTop() + mlp.topMargin + ptrIndicator.getCurrentPos() + ptrIndicator.getMinOffset();
        final int r = l + contentView.getMeasuredWidth();
        final int b = t + contentView.getMeasuredHeight();
        contentView.layout(l, t, r, b);
    }

    /**
     * 测量内容View
     *
     * @param contentView
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    public void measureContentView(View contentView, int widthMeasureSpec, int heightMeasureSpec) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        final int childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width);
        // Only top and bottom padding and the top margin are subtracted here, so the bottom margin
        // does not shrink the content's available height.
        final int childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                getPaddingTop() + getPaddingBottom() + params.topMargin, params.height);
        contentView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * 测量所有非内容的View
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    public void measureOtherChildren(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && getChildAt(i) != contentView) {
                // Other children get the full spec with no used space, so each is measured
                // independently of the content view.
                measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
        }
    }

    /**
     * 移动位置
     *
     * @param offset
     */
    public void moveBy(float offset) {
        // An upward drag is ignored once the position is already above the top bound.
        if (offset < 0 && ptrIndicator.getCurrentPos() < ptrIndicator.getTopBound()) {
            return;
        }
        // The float delta is truncated toward zero, so 12.7 moves 12 pixels and -0.9 moves none.
        int to = ptrIndicator.getCurrentPos() + (int) offset;
        // The target is clamped to the top bound on one side and to getRange on the other.
        // Example: position 50, offset -80 gives -30; if the indicator reports that as before the
        // end, the target becomes the top bound.
        if (ptrIndicator.isBeforeEnd(to)) {
            to = ptrIndicator.getTopBound();
        }

        if (ptrIndicator.isBeyondRange(to)) {
            to = ptrIndicator.getRange();
        }
        ptrIndicator.setCurrentPos(to);

        // The content view is shifted by the new position minus the indicator's last position, not
        // by the raw offset.
        moveContent(to - ptrIndicator.getLastPos());
    }

    /**
     * 通知切换状态（显示或隐藏），及当前移动距离
     *
     * @param mLastOffset
     * @param indicator
     */
    public void notifyHandlerUpdate(int mLastOffset, OffsetHandler indicator) {
        // Runs after each nonzero content shift, handing the indicator itself to the callback.
        if (ptrHandler != null) {
            ptrHandler.onHandlerChanged(indicator);
        }
    }

    /**
     * 通知切换状态（显示或隐藏）
     */
    public void notifySwitched() {
        // Reached when a ScrollRunner animation finishes, reporting the status set when the switch
        // began.
        if (switchListener != null) {
            switchListener.onSwitched(status);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Disabled, contentless, hidden or non-intercepting layouts act as a plain ViewGroup; in
        // the hidden state drags never move the content.
        if (!isEnabled() || contentView == null || status == STATUS_HIDE || !interceptTouch) {
            return dispatchTouchEventSuper(e);
        }
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release settle may start an animation; if the indicator reports movement,
                // children receive a cancel and the up is consumed so a drag is not also treated
                // as a click.
                ptrIndicator.onTouchUp();
                settle();
                if (ptrIndicator.hasMoved()) {
                    sendCancelEvent();
                    return true;
                }
                return dispatchTouchEventSuper(e);

            case MotionEvent.ACTION_DOWN:
                // A new gesture clears the cancel flag and stops any animation so the finger takes
                // over; the down still reaches children, but true is returned so this layout gets
                // the rest of the gesture.
                cancelSent = false;
                ptrIndicator.onTouchDown(e.getX(), e.getY());
                scroller.stopIfScrolling();
                dispatchTouchEventSuper(e);
                return true;

            case MotionEvent.ACTION_MOVE:

                MotionEvent temp = lastEvent;
                lastEvent = e;

                ptrIndicator.onTouchMove(e.getX(), e.getY());

                float pxo = ptrIndicator.getDeltaX();
                float pyo = ptrIndicator.getDeltaY();

                // When the drag is mostly horizontal and the indicator is at its target, Y is
                // pinned to the previous event's Y so children see only horizontal motion; the
                // first move after a down has no previous event and falls through.
                if (Math.abs(pxo) > Math.abs(pyo) && ptrIndicator.isAtTarget()) {
                    if (temp != null) {
                        e.setLocation(e.getX(), temp.getY());
                        return dispatchTouchEventSuper(e);
                    }
                }
                // A zero vertical delta counts as moving up.
                boolean moveDown = pyo > 0;
                boolean moveUp = !moveDown;
                if (moveDown) {
                    boolean canMoveUp = false;
                    if (ptrHandler != null) {
                        // Without an OffsetCallback, canMoveUp stays false and downward drags
                        // always go to children.
                        canMoveUp = ptrHandler.canPullDown(this, contentView);
                    }
                    if (!canMoveUp) {
                        return dispatchTouchEventSuper(e);
                    }
                }
                // Upward drags move the content only while the position is below the top bound.
                // Example: top bound 0, position 120, delta -15 calls moveBy(-15), leaving
                // position 105.
                if (!(moveUp && ptrIndicator.getCurrentPos() > ptrIndicator.getTopBound()) && !moveDown) {
                    return dispatchTouchEventSuper(e);
                }
                moveBy(pyo);
                return true;
        }
        return dispatchTouchEventSuper(e);
    }

    private void settle() {
        // No settling when the indicator says the content cannot be pulled or an animation is
        // already running.
        if (ptrIndicator == null || !ptrIndicator.canPullDown(this.getContentList()) ||
                ScrollRunner.isRunning(scroller)) {
            return;
        }

        // Near the top it settles to shown, otherwise to hidden; each branch returns early if
        // already in that status at its exact resting position, and passes autoBack true to the
        // listener.
        if (ptrIndicator.isNearTop()) {
            if (status == STATUS_SHOW && ptrIndicator.getTopBound() == ptrIndicator.getCurrentPos()) {
                return;
            }
            status = STATUS_SHOW;
            if (switchListener != null) {
                switchListener.onSwitching(STATUS_SHOW, true);
            }
            scroller.scrollTo(ptrIndicator.getTopBound(), durationToClose);
        } else {
            if (status == STATUS_HIDE && ptrIndicator.getMaxRange() == ptrIndicator.getCurrentPos()) {
                return;
            }
            status = STATUS_HIDE;
            if (switchListener != null) {
                switchListener.onSwitching(STATUS_HIDE, true);
            }
            scroller.scrollTo(ptrIndicator.getMaxRange(), durationToClose);
        }
    }

    /**
     * 无条件发送取消事件
     */
    private void sendCancelEvent() {
        MotionEvent last = lastEvent;
        if (last == null) return;
        // The cancel is built from the last move's position and timed one long-press timeout
        // later; with no move seen yet nothing is sent.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
        dispatchTouchEventSuper(e);
    }

    /**
     * 无条件发送DOWN事件
     */
    private void sendDownEvent() {
        MotionEvent last = lastEvent;
        if (last == null) return;
        // Replays a down at the last move's position and time, so children can start a fresh
        // gesture.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(), MotionEvent.ACTION_DOWN, last.getX(), last.getY(), last.getMetaState());
        dispatchTouchEventSuper(e);
    }

    private void moveContent(int offset) {

        // 移动位置
        if (offset == 0) {
            return;
        }

        boolean isTouching = ptrIndicator.isTouching();

        // once moved, cancel event will be sent
        if (isTouching && !cancelSent && ptrIndicator.hasMoved()) {
            cancelSent = true;
            sendCancelEvent();
        }

        // When the indicator asks to settle while the finger is still down, a synthetic down is
        // replayed to children.
        if (ptrIndicator.needsSettle()) {
            isScrollable();
            if (isTouching) {
                sendDownEvent();
            }
        }
        // offsetTopAndBottom shifts without a relayout; layoutContentView rebuilds the same
        // position from the indicator on the next layout pass.
        contentView.offsetTopAndBottom(offset);
        invalidate();
        notifyHandlerUpdate(offset, ptrIndicator);
    }

    /**
     * 滚动是否可用
     *
     * @return
     */
    private boolean isScrollable() {
        return false;
    }

    public void hide() {
        // The status changes and the listener hears both onSwitching (autoBack false) and
        // onSwitched at once; content moves here only when getRange() is 0, and then by a posted
        // moveBy of the max range.
        if (status == STATUS_HIDE) return;
        status = STATUS_HIDE;
        if (ptrIndicator.getRange() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    moveBy(indicatorOf(AbsViewOffsetLayout.this).getMaxRange());
                }
            });
        }
        if (switchListener != null) {
            switchListener.onSwitching(status, false);
            switchListener.onSwitched(status);
        }
    }

    public void hideImmediately() {
        // Targets position 0 by moving back by the current position, e.g. position 250 gives
        // moveBy(-250); the status changes with no listener call.
        moveBy(0 - ptrIndicator.getCurrentPos());
        status = STATUS_HIDE;
    }

    public void show() {
        if (status == STATUS_SHOW) return;
        status = STATUS_SHOW;
        // Asks the indicator to scroll the content list to its top before the layout moves back.
        ptrIndicator.scrollToTop(this.getContentList());
        if (ptrIndicator.getRange() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    moveBy(indicatorOf(AbsViewOffsetLayout.this).getTopBound());
                }
            });
        }
        if (switchListener != null) {
            switchListener.onSwitching(status, false);
            switchListener.onSwitched(status);
        }
    }

    /**
     * 切换到头部显示
     */
    public void switchToShow() {
        // durationToClose is used as the animation length.
        switchToShowAfter(durationToClose);
    }

    /**
     * 切换到头部显示
     *
     * @param delay 动画时长
     */
    public void switchToShowAfter(int delay) {
        // The argument is the Scroller duration, not a wait. onSwitching fires now; onSwitched
        // fires when the runner finishes, or at once if the indicator is already at the top bound.
        if (status == STATUS_SHOW) return;
        status = STATUS_SHOW;
        ptrIndicator.scrollToTop(this.getContentList());
        scroller.scrollTo(ptrIndicator.getTopBound(), delay);
        if (switchListener != null) {
            switchListener.onSwitching(status, false);
        }
    }

    /**
     * 切换到头隐藏
     */
    public void switchToHide() {
        switchToHideAfter(durationToClose);
    }

    /**
     * 切换到头隐藏
     *
     * @param delay 动画时长
     */
    public void switchToHideAfter(int delay) {

        if (status == STATUS_HIDE) return;
        status = STATUS_HIDE;
        // Animates to the max range; onSwitched follows through ScrollRunner.finishScroll.
        scroller.scrollTo(ptrIndicator.getMaxRange(), delay);
        if (switchListener != null) {
            switchListener.onSwitching(status, false);
        }
    }

    /**
     * 直接交给父类分发事件
     */
    public boolean dispatchTouchEventSuper(MotionEvent e) {
        // Calls ViewGroup's dispatch and skips this class's override; used for every event the
        // layout does not keep for itself.
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != scroller) {
            // Removes pending frames and stops the Scroller so no posted run moves the content
            // after detach.
            ScrollRunner.release(scroller);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The content view must be set here, before measure and layout read it.
        contentView = getContentView();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content is placed first; other children are placed by gravity in the box 0..width by
        // 0..height, ignoring padding.
        layoutContentView();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && getChildAt(i) != contentView) {
                layoutChildWithGravity(getChildAt(i), 0, 0, r - l, b - t);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the default measure, the layout's measured height becomes the indicator's max
        // offset, so it is refreshed on every measure pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredHeight = getMeasuredHeight();
        ptrIndicator.setMaxOffset(measuredHeight);
        measureContentView(contentView, widthMeasureSpec, heightMeasureSpec);
        measureOtherChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置内容View的显示隐藏回调
     *
     * @param switchListener
     */
    public void setSwitchListener(OnSwitchListener switchListener) {
        // Holds a single listener; a later call replaces it and null removes it.
        this.switchListener = switchListener;
    }

    /**
     * 设置关闭动画时长
     *
     * @param durationToClose
     */
    public void setDurationToClose(int durationToClose) {
        this.durationToClose = durationToClose;
    }

    /**
     * 设置关闭动画时长
     *
     * @param durationToCloseDrawer
     */
    public void setDurationToCloseHeader(int durationToCloseDrawer) {
        // Writes the same field as setDurationToClose.
        this.durationToClose = durationToCloseDrawer;
    }

    /**
     * 设置是否拦截touch事件
     *
     * @param isIntercept 默认拦截
     */
    public void setInterceptTouch(boolean isIntercept) {
        interceptTouch = isIntercept;
    }

    /**
     * 设置刷新时是否保持头部
     *
     * @param keepHeaderWhenRefresh
     */
    public void setKeepHeaderWhenRefresh(boolean keepHeaderWhenRefresh) {
        this.keepHeaderWhenRefresh = keepHeaderWhenRefresh;
    }

    /**
     * 设置回调
     *
     * @param ptrHandler
     */
    public void setPtrHandler(OffsetCallback ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    /**
     * 设置指示器
     *
     * @param indicator
     */
    public void setPtrIndicator(OffsetHandler indicator) {
        if (ptrIndicator != null && ptrIndicator != indicator) {
            // A replacement indicator first copies the current one's state, so position and
            // settings carry over.
            indicator.copyFrom(ptrIndicator);
        }
        ptrIndicator = indicator;
    }

    /**
     * 设置是否下拉刷新
     *
     * @param pullToRefresh
     */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    /**
     * 设置刷新时头部与下拉头的比率
     *
     * @param ratio
     */
    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ptrIndicator.setScale(ratio);
    }

    /**
     * 设置位移阻力
     *
     * @param resistance
     */
    public void setResistance(float resistance) {
        ptrIndicator.setScaleFactor(resistance);
    }

    /**
     * Page-side listener: each page implements the callbacks it needs. Switched calls onSwitch and
     * onStatusChanged; switching calls onSwitchAnimated and onVisibilityChanged.
     */
    public interface SwitchListener {
        default void onSwitch(int status) {
        }

        default void onStatusChanged(int status) {
        }

        default void onSwitchAnimated(int status, boolean autoBack) {
        }

        default void onVisibilityChanged(int status, boolean autoBack) {
        }

        default void onOffsetChanged(int percent, boolean goingDown) {
        }
    }

    /**
     * Wraps the page-side interface in an OnSwitchListener, calling its two methods in a fixed
     * order per event; null clears the listener.
     */
    public void setSwitchListener(final SwitchListener listener) {
        setSwitchListener(listener == null ? null : new OnSwitchListener() {
            @Override
            public void onSwitching(int status, boolean autoBack) {
                listener.onSwitchAnimated(status, autoBack);
                listener.onVisibilityChanged(status, autoBack);
            }

            @Override
            public void onSwitched(int status) {
                listener.onSwitch(status);
                listener.onStatusChanged(status);
            }
        });
    }

    /**
     * onSwitching fires when a switch begins, autoBack true from settle after a drag and false
     * from direct calls; onSwitched fires once it is done.
     */
    public interface OnSwitchListener {
        void onSwitching(int status, boolean autoBack);

        void onSwitched(int status);
    }

    /**
     * Subclasses FrameLayout.LayoutParams to get the gravity and margin fields read by
     * layoutChildWithGravity.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Drives the Scroller from 0 to the needed delta; each run applies the change since the
     * previous frame through moveBy and posts itself until the Scroller ends, so clamping and
     * notifications match finger drags.
     */
    public class ScrollRunner implements Runnable {

        private boolean isScrolling = false;
        private int lastScrollY;
        private int startOffset;

        private Scroller scroller;
        private int targetOffset;

        public ScrollRunner() {
            scroller = new Scroller(getContext());
        }

        public static void release(ScrollRunner helper) {
            helper.abort();
        }

        public static boolean isRunning(ScrollRunner helper) {
            return helper.isScrolling;
        }

        private void abort() {
            reset();
            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }
        }

        /**
         * Calls notifySwitched after reset, so onSwitched reports the status set when the switch
         * began.
         */
        private void finishScroll() {
            reset();
            notifySwitched();
        }

        private void reset() {
            isScrolling = false;
            lastScrollY = 0;
            // Drops any pending post of this runner, so a stopped animation takes no further
            // frame.
            removeCallbacks(this);
        }

        public void stopIfScrolling() {

            if (!isScrolling) {
                return;
            }

            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }

            reset();
        }

        public void scrollTo(int to, int duration) {

            if (!scroller.isFinished()) {
                scroller.forceFinished(true);
            }

            // Already at the target: no animation runs, but onSwitched still fires through
            // finishScroll.
            if (indicatorOf(AbsViewOffsetLayout.this).isAt(to)) {
                finishScroll();
                return;
            }

            int oldPos = ptrIndicator.getCurrentPos();
            // Example: position 300, target 0 gives deltaY -300; frames with currY -40 and -110
            // then move by -40 and -70.
            int deltaY = to - oldPos;
            startOffset = oldPos;
            targetOffset = to;

            removeCallbacks(this);

            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, deltaY, duration);
            post(this);
            isScrolling = true;
        }

        @Override
        public void run() {

            // The last frame still applies its remaining delta before finishScroll runs.
            boolean finish = !scroller.computeScrollOffset() || scroller.isFinished();
            int curY = scroller.getCurrY();
            int deltaY = curY - lastScrollY;

            lastScrollY = curY;
            // moveBy may clamp the step, so the content can stop short of the Scroller's target.
            moveBy(deltaY);

            if (!finish) {
                post(this);
            } else {
                finishScroll();
            }
        }
    }
}
