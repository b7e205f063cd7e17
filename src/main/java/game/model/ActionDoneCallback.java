/*
 * Single-method callback invoked once some action has finished.
 */
package game.model;

public interface ActionDoneCallback {
    void onActionDone();
}
