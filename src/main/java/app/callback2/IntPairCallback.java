/*
 * Callback that receives a changed integer range as start and end values.
 */
package app.callback2;

public interface IntPairCallback {
    void onRangeChanged(int startRange, int endRange);
}
