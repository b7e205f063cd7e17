/*
 * Single-method menu callback that deletes a friend.
 */
package group.menu;

public interface DeleteFriendAction {
    void deleteFriend();
}
