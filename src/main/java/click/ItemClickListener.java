package click;

import android.view.View;

/**
 * Click on a list item. The two callbacks are the same event under two names: a listener overrides
 * the one it handles, and a call to either reaches it.
 */
public interface ItemClickListener<D> {

    /**
     * position is the item's position in the list, data the item there.
     */
    default void onItemClick(View view, D data, int position) {
        onItemViewClick(view, data, position);
    }

    default void onItemViewClick(View view, D data, int position) {
        onItemClick(view, data, position);
    }
}
