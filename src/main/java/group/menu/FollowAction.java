/*
 * Follow toggle callback: follow, unfollow, and report the current state.
 */
package group.menu;

public interface FollowAction {
    public void addFollow();
    public void unFollow();
    public boolean getFollowState();
}
