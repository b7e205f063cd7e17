/*
 * Runs interceptors as a chain: process gives handle a callback whose onPass starts the next
 * link's process with the caller's callback, and whose unPass goes straight to the caller. A
 * handler therefore continues or stops the chain by choosing which method to call.
 */
package app.chain;

/**
 * 可链式调用的拦截器
 */
public abstract class ChainedInterceptor implements ChainLink {
    private ChainLink next;
    private PassCallback callback;

    private ChainLink getNext() {
        return next;
    }

    @Override
    public void setCallback(PassCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setNext(ChainLink next) {
        this.next = next;
    }

    @Override
    public final void process(final PassCallback callback) {
        final ChainLink next = getNext();

        if (next != null) {
            next.setCallback(callback);

            setCallback(new PassCallback() {
                @Override
                public void onPass() {
                    next.process(callback);
                }

                @Override
                public void unPass() {
                    callback.unPass();
                }
            });

            // handle gets the wrapper stored just above, not the caller's callback, so onPass here
            // moves on to the next link.
            handle(this.callback);
            return;
        }

        // The last link in the chain hands the caller's callback to handle directly.
        handle(callback);
    }

    public abstract void handle(PassCallback callback);
}
