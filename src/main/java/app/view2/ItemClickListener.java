/*
 * Callback that receives the position of a clicked item.
 */
package app.view2;

public interface ItemClickListener {
    void onItemClick(int pos);
}
