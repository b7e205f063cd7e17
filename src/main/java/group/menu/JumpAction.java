/*
 * Single-method callback for a menu entry that jumps elsewhere.
 */
package group.menu;

public interface JumpAction {
    public void jump();
}
