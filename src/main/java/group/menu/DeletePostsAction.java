/*
 * Single-method menu callback that deletes posts.
 */
package group.menu;

public interface DeletePostsAction {
    void deletePosts();
}
