/*
 * Single-method menu callback that triggers sharing.
 */
package group.menu;

public interface ShareAction2 {
    public void share();
}
