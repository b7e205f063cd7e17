package lifecycle;

import android.view.View;

/**
 * Follows the root views of the pages: shown again, hidden, attached and gone.
 */
public interface ViewLifecycleListener {

    void onViewResumed(View view);

    void onViewPaused(View view);

    void onViewAttached(View view);

    void onViewDetached(View view);
}
