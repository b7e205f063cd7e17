/*
 * Wraps a Future so it can be cancelled through Cancelable, logging the description first. The
 * shared NULL instance has no future, so its cancel does nothing.
 */
package app.future;

import java.util.concurrent.Future;

import log.Logger;

public class FutureCancelable implements Cancelable {

    private final Future<?> future;

    private final String description;

    public FutureCancelable(Future<?> future, String description) {
        this.future = future;
        this.description = description;
    }

    @Override
    public void cancel() {
        if (future != null) {
            Logger.log("awcn.FutureCancelable","cancel request", description);
            // Passing true lets the Future interrupt a thread that is already running the task.
            future.cancel(true);
        }
    }

    public static final FutureCancelable NULL = new FutureCancelable(null, null);
}
