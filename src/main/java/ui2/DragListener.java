/*
 * Callback pair signalling when a drag begins and when it ends.
 */
package ui2;

public interface DragListener {
    void startDrag();
    void stopDrag();
}
