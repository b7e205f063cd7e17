package popupnode;

/**
 * One guide pop window that the pop window manager shows, one at a time.
 */
public interface PopupNode {

    void show();

    boolean isNodeShowing();

    void destroyNode();

    /**
     * The fragment the pop window belongs to; it is shown only while that fragment is in front.
     */
    String getShowFragmentName();
}
