/*
 * Callback told when the current Pullable changes, possibly to null.
 */
package app.pull;

import androidx.annotation.Nullable;

public interface PullListener {
    void onPullChanged(@Nullable Pullable pull);
}
