/*
 * Rejects rapid repeat taps using one static timestamp shared by both checks. Every call records
 * the current time, so each call is compared with the previous call of either method.
 */
package danmaku2;

/**
 * 防快速点击过滤器
 */
public class ClickFilter {

    public static final int DELAY_TIME_1000 = 1000;

    private static final int FAST_CLICK_INTERVAL = 300;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // For example, calls at 1000 ms and 1200 ms differ by 200 ms, which is under 300, so the
        // second call returns true.
        boolean isFastClick = time - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = time;
        return isFastClick;
    }

    public static boolean isFastClickWithin(int interval) {
        long time = System.currentTimeMillis();
        boolean isFastClick = time - lastClickTime < interval;
        lastClickTime = time;
        return isFastClick;
    }
}
