/*
 * Creates a holder of type VH for a parent and view type.
 */
package app.view;

import android.view.ViewGroup;

public interface ViewHolderFactory<VH extends ViewHolder2> {
    VH create(ViewGroup parent,
                       int viewType);
}
