/*
 * Single-method callback that jumps to the user's own threads.
 */
package group.menu;

public interface ThreadJumpAction {
    void jumpToMyThread();
}
