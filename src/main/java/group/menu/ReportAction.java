/*
 * Single-method menu callback that reports a friend.
 */
package group.menu;

public interface ReportAction {
    public void reportFriend();
}
