/*
 * Declares one no-argument cancel operation for implementers to provide.
 */
package app.future;

public interface Cancelable {
    void cancel();
}
