/*
 * Callback for clicks on, and changes to, a data item at a position.
 */
package app.lifecycle;

import android.view.View;

public interface ItemEventListener<D> {

    void onItemClick(View view, int position, D data);

    void onItemChanged(int position, D data);
}
