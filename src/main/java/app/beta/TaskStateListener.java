/*
 * Single-method callback that receives a changed BetaTaskItem.
 */
package app.beta;

import game.betatask.BetaTaskItem;

public interface TaskStateListener {

    void onTaskChanged(BetaTaskItem taskItem);
}
