/*
 * Callback that receives an offset together with a total range value.
 */
package app.view2;

public interface OffsetListener {
    void onOffsetChanged(int offset, int totalRange);
}
