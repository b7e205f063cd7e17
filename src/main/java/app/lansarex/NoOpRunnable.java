/*
 * Runnable whose run does nothing; final stops subclasses adding behavior.
 */
package app.lansarex;

public class NoOpRunnable implements Runnable {
    @Override
    public final void run() {}
}
