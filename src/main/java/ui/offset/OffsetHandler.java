/*
 * Holds the state of a pull or offset gesture: the finger position, the current and previous
 * scroll positions, the range, and an offset kept in step with a scale. Touch input flows through
 * onTouchDown, then onTouchMove for each move, then onTouchUp. The position is pushed in
 * separately with setCurrentPos, and the progress, near-top and settle queries are derived from
 * currentPos, lastPos and range. Subclasses override the bound checks and the scrollToTop,
 * canPullDown and onViewAttached hooks for a concrete content view.
 */
package ui.offset;

import android.graphics.PointF;
import android.view.View;

public class OffsetHandler<T extends View> {

    /**
     * 起始位置，初始状态
     */
    public static final int POS_START = 0;

    /**
     * 当前 offset，view 最终移动的距离
     */
    public int offset = 0;
    /**
     * 当前触摸被监测到时，手指的位置；手指移动过程中会实时更新保存该值
     */
    private PointF lastTouch = new PointF();
    /**
     * 滑动到当前位置
     */
    private int currentPos = 0;
    /**
     * 上一次的位置
     */
    private int lastPos = 0;
    /**
     * 最大可滚动量
     */
    private int range = 0;

    /**
     * 滑动开始位置
     */
    private int startPos = 0;

    /**
     * 最小偏移量
     */
    private int minOffset = 0;

    /**
     * 最大偏移量
     */
    private int maxOffset = 0;


    /**
     * 手指触摸点 x 方向偏移量
     */
    private float deltaX;
    /**
     * 手指触摸点 y 方向偏移量
     */
    private float deltaY;
    /**
     * 是否自动缩放
     */
    private boolean autoScale = true;
    /**
     * 缩放比例
     */
    private float scale = 1.0f;
    /**
     * 缩放因子
     */
    private float scaleFactor = 1.7f;

    /**
     * 是否触摸中
     */
    private boolean touching = false;

    private int pointerId = -1;

    private int progress = 0;

    public void onTouchDown(float x, float y) {
        this.touching = true;
        // Records where this touch began, so hasMoved can compare against it later.
        startPos = currentPos;
        this.lastTouch.set(x, y);
    }

    public void onTouchUp() {
        this.touching = false;
    }

    public final void onTouchMove(float x, float y) {
        // The delta is taken before lastTouch is updated; swapping these steps would always give
        // zero.
        float dx = x - lastTouch.x;
        float dy = y - lastTouch.y;
        onMove(x, y, dx, dy);
        this.lastTouch.set(x, y);
    }


    public void onMove(float x, float y, float dx, float dy) {
        // Vertical movement is damped by scaleFactor: with 1.7, a 17 px finger move stores a delta
        // of 10.
        setDelta(dx, dy / scaleFactor);
    }

    public final void setCurrentPos(int pos) {
        // The old position is saved before it is overwritten, so onPositionChanged receives both
        // values.
        lastPos = this.currentPos;
        currentPos = pos;

        onPositionChanged(pos, lastPos);
    }

    public void onPositionChanged(int currentPos, int lastPos) {
    }


    public void setRange(int range) {
        this.range = range;
        updateOffset();
    }

    public void setMinOffset(int offset) {
        this.minOffset = offset;
    }

    public void setMaxOffset(int offset) {
        this.maxOffset = offset;
    }

    public void setDelta(float x, float y) {
        deltaX = x;
        deltaY = y;
    }

    public void setPointerId(int id) {
        pointerId = id;
    }

    public void setOffsetPos(int pos) {
        // For range 200 and pos 50, the scale becomes 0.25; with no range yet, -1 marks the scale
        // as unknown so updateOffset recomputes it.
        if (range > 0) {
            scale = pos * 1.0f / range;
        } else {
            scale = -1.0f;
        }
        offset = pos;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // With range 200 and scale 0.25, the offset becomes 50; the int cast truncates toward
        // zero.
        this.offset = (int) (range * scale);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Copies only the positions and range; offset, scale, touch state and pointer id keep this
     * handler's own values.
     */
    public void copyFrom(OffsetHandler handler) {
        currentPos = handler.currentPos;
        lastPos = handler.lastPos;
        range = handler.range;
    }

    public void updateOffset() {
        if (scale < 0 || autoScale) {
            // This is float division, so a range of 0 yields NaN or infinity rather than an
            // exception.
            scale = offset * 1.0f / range;
        } else {
            offset = (int) (scale * range);
        }
    }


    public float getProgress() {
        // For currentPos 150 and range 200, progress is 0.75; a zero range gives 0 instead of
        // dividing.
        return range == 0 ? 0 : (currentPos * 1.0f / range);
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public int getMaxRange() {
        return range;
    }

    public int getRange() {
        return range;
    }

    public int getMinOffset() {
        return minOffset;
    }

    public int getTopBound(){
        return 0;
    }

    public int getDefaultRange() {
        return 200;
    }

    public float getLastProgress() {
        return range == 0 ? 0 : (lastPos * 1.0f / range);
    }

    public int getLastPos() {
        return lastPos;
    }

    public boolean hasMoved() {
        return currentPos != startPos;
    }


    public boolean needsSettle() {
        // True just after arriving at the top bound from elsewhere, that is, when the current
        // position is the bound and the previous one was not.
        return lastPos != getTopBound() && isAtTarget();
    }

    public int getHeight() {
        return range;
    }

    public boolean isAt(int pos) {
        return currentPos == pos;
    }

    public boolean isAtTarget() {
        return getCurrentPos() == getTopBound();
    }

    public boolean isNearTop() {
        return getCurrentPos() < 200;
    }

    public boolean isTouching() {
        return touching;
    }

    public int getActivePointer() {
        // A negative pointer id, including the initial -1, falls back to half the range.
        return pointerId < 0 ? range / 2 : pointerId;
    }

    /**
     * 当前偏移
     */
    public int getOffset() {
        return offset;
    }

    public float getDeltaX() {
        return deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public float getScaleValue() {
        return scale;
    }

    public float getScaleFactorValue() {
        return scaleFactor;
    }

    public boolean isBeyondRange(int pos) {
        return pos > range;
    }

    public boolean isBeforeEnd(int pos) {
        return pos < getTopBound();
    }

    public void scrollToTop(T content) {
    }

    public boolean canPullDown(T content) {
        return true;
    }

    public void onViewAttached(T content) {
    }

}
