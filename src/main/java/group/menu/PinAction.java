/*
 * Pin toggle callback: read pinned state, pin, or unpin.
 */
package group.menu;

public interface PinAction {
    public boolean isPinned();
    public void pin();//置顶
    public void unpin();//取消置顶
}
