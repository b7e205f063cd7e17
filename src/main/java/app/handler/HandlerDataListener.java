/*
 * Relays data and failure results to a bound callback, switching to a bound Handler's thread when
 * called from elsewhere. bind sets handler and target, and recycle clears them before the object
 * can be bound again. Each instance owns one DataTask that stores the latest result and is posted
 * to the Handler. When it runs, it looks up the current target through the owner, delivers to it,
 * then calls finishDispatch, which does nothing here.
 */
package app.handler;

import android.os.Handler;

import app.callback.DataCallback3;
import app.pool.Recyclable;

public class HandlerDataListener<T> implements DataCallback3<T>, Recyclable {

    private volatile DataCallback3<T> target;

    private volatile Handler handler;

    /**
     * A single task per listener: each post reuses it, with its fields set just before posting.
     */
    private final DataTask<T> taskPool;

    public static DataCallback3 getTarget(HandlerDataListener listener) {
        return listener.target;
    }

    @Override
    public void onFailure(int code, String message, Object... args) {
        // With no target the result is dropped but finishDispatch still runs; with no handler, or
        // when already on the handler's looper thread, delivery is synchronous.
        if (null == target) {
            finishDispatch();
        } else if (null == handler ||
                Thread.currentThread().equals(handler.getLooper().getThread())
        ) {
            target.onFailure(code, message, args);
            finishDispatch();
        } else {
            this.handler.post(this.taskPool.setFailure(code, message, args));
        }
    }

    public HandlerDataListener<T> bind(Handler handler, DataCallback3<T> target) {
        // Either field being set means an earlier binding was not recycled; a null handler with a
        // non-null target is allowed and means direct delivery.
        if (null != this.handler || null != this.target) {
            throw new IllegalStateException("can't resume before recycle!");
        }
        this.handler = handler;
        this.target = target;
        return this;
    }

    public void finishDispatch() {
        // do nothing.
    }

    @Override
    public void onData(T data) {
        if (null == target) {
            finishDispatch();
        } else if (null == handler ||
                Thread.currentThread().equals(handler.getLooper().getThread())) {
            target.onData(data);
            finishDispatch();
        } else {
            this.handler.post(this.taskPool.setData(data));
        }
    }

    @Override
    public void recycle() {
        target = null;
        handler = null;
    }

    public HandlerDataListener() {
        taskPool = new DataTask<T>(this);
    }

    public static class DataTask<T> implements Runnable {

        private final HandlerDataListener<T> owner;
        private volatile int code;
        private volatile String message;
        private volatile Object[] args;
        private volatile T data;
        private volatile boolean success = false;

        public DataTask(HandlerDataListener<T> owner) {
            this.owner = owner;
        }

        public DataTask<T> setFailure(int code, String message, Object... args) {
            this.code = code;
            this.message = message;
            this.args = args;
            this.success = false;
            return this;
        }

        /**
         * Clears the failure fields so run, which chooses by success, never mixes an earlier
         * failure's code or args into a data delivery.
         */
        public DataTask<T> setData(T data) {
            this.code = 0;
            this.message = "";
            this.args = null;
            this.data = data;
            this.success = true;
            return this;
        }

        @Override
        public void run() {
            // The target is looked up at run time through the owner, not captured when the
            // task was posted. If it was recycled meanwhile, the call is dropped.
            DataCallback3<T> target = getTarget(owner);
            if (null == target) {
                // nothing to deliver.
            } else if (this.success) {
                target.onData(data);
            } else {
                target.onFailure(this.code, this.message, this.args);
            }
            owner.finishDispatch();
        }
    }
}
