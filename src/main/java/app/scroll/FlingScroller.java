/*
 * Drives a linear Scroller by reposting itself through a ScrollHost. Each step reports the
 * previous and new position to onScrollChanged, and onDone is called once the Scroller finishes.
 * Starting a new scroll cancels any pending step and replaces the current animation.
 */
package app.scroll;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class FlingScroller implements Runnable {
    /**
     * Defaults to 250 ms. startScrollWithDuration overwrites it, so a later two-argument scrollBy
     * reuses the last duration given.
     */
    private int duration = 250;
    private Scroller scroller;
    private int currX;
    private int currY;
    private ScrollHost host;

    public FlingScroller(ScrollHost host) {
        this.host = host;
        scroller = new Scroller(host.getContext(), new LinearInterpolator());
    }

    public boolean isRunning() {
        return !scroller.isFinished();
    }

    /**
     * 滑动指定距离
     * @param dx x方向
     * @param dy y方向
     */
    public void scrollBy(int dx, int dy) {
        scrollBy(dx, dy, duration);
    }

    /**
     * 滑动指定距离
     * @param dx x方向
     * @param dy y方向
     * @param duration 动画持续时间
     */
    public void scrollBy(int dx, int dy, int duration) {
        // Starting at 0,0 makes the reported positions relative to this scroll; scrollBy(100, 0)
        // moves currX from 0 to 100.
        startScrollWithDuration(0, 0, dx, dy, duration);
    }

    /** 依据坐标指定起点，滑动指定距离
     * @param startX 起点x
     * @param startY 起点y
     * @param dx x方向距离
     * @param dy y方向距离
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScrollWithDuration(startX, startY, dx, dy, duration);
    }

    public void startScrollWithDuration(int startX, int startY, int dx, int dy, int duration) {
        this.duration = duration;
        scroller.startScroll(startX, startY, dx, dy, this.duration);
        // Removing any queued run first keeps an old callback from advancing the same animation
        // twice.
        host.removeCallbacks(this);
        host.post(this);
        this.currX = startX;
        this.currY = startY;
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // The previous position is passed along so the host can apply the change, which is
            // newX minus currX.
            host.onScrollChanged(currX, currY, newX, newY);
            host.post(this);
            currX = newX;
            currY = newY;
        } else {
            host.removeCallbacks(this);
            host.onDone();
        }
    }
}
