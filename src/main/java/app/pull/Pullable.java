/*
 * Implemented by anything that reports whether a pull may start now.
 */
package app.pull;

public interface Pullable {
    boolean canPull();
}
