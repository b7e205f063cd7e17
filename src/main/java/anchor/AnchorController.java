/*
 * Contract for storing, dropping and scrolling to an Anchor, with the scroll outcome reported
 * through a RollCallback.
 */
package anchor;

public interface AnchorController {
    /**
     * Set anchor infos.
     */
    void setAnchor(Anchor anchor);

    void dropAnchor();

    /**
     * 尝试滚动到该anchor
     */
    void rollToAnchor(Anchor anchor, RollCallback callback);
}
