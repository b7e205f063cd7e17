/*
 * The callbacks and message-queue access that FlingScroller needs from whatever it scrolls.
 */
package app.scroll;

import android.content.Context;

public interface ScrollHost {
    void onScrollChanged(int currX, int currY, int newX, int newY);
    Context getContext();
    void onDone(); // 滚动完成
    boolean post(Runnable runnable);
    boolean removeCallbacks(Runnable runnable);
}
