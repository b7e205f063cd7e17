/*
 * Callback that fills a view with one data item, given the item's position.
 */
package app.callback4;

import android.view.View;

public interface ItemBinder<D> {
    void bind(View view, D data, int position);
}
