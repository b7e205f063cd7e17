/*
 * Single-method query reporting whether something is currently scrolling.
 */
package group.menu;

public interface ScrollState {
    public boolean isScroll();
}
