/*
 * Relays a success-or-failure outcome to a bound ConnectCallback, on a bound Handler's thread when
 * the caller is elsewhere. bind sets handler and target and refuses to rebind until recycle clears
 * both. The single ResultTask is filled with the outcome and posted. When it runs it fetches the
 * target from the owner at that moment, so a target recycled in the meantime gets nothing, and
 * finishDispatch is called in either case.
 */
package app.handler;

import android.os.Handler;

import app.callback.ConnectCallback;
import app.pool.Recyclable;

public class HandlerResultListener implements ConnectCallback, Recyclable {

    private volatile ConnectCallback target;

    private volatile Handler handler;

    /**
     * One reusable task per listener, refilled by setFailure or setSuccess before every post.
     */
    private final ResultTask taskPool;

    public static ConnectCallback getTarget(HandlerResultListener listener) {
        return listener.target;
    }

    @Override
    public void onFailure(int code, String message, Object... args) {
        // Posts only when a handler exists and the caller is not on its looper thread; otherwise
        // the target is called here, followed by finishDispatch.
        if (null == target) {
            finishDispatch();
        } else if (null != this.handler &&
                !Thread.currentThread().equals(handler.getLooper().getThread())
        ) {
            this.handler.post(this.taskPool.setFailure(code, message, args));
        } else {
            target.onFailure(code, message, args);
            finishDispatch();
        }
    }

    /**
     * Returns this so the bound listener can be passed on in the same expression.
     */
    public HandlerResultListener bind(Handler handler, ConnectCallback target) {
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
    public void onSuccess() {
        if (null == target) {
            finishDispatch();
        } else if (null != handler &&
                !Thread.currentThread().equals(handler.getLooper().getThread())) {
            this.handler.post(this.taskPool.setSuccess());
        } else {
            target.onSuccess();
            finishDispatch();
        }
    }

    @Override
    public void recycle() {
        target = null;
        handler = null;
    }

    public HandlerResultListener() {
        taskPool = new ResultTask(this);
    }

    public static class ResultTask implements Runnable {

        private final HandlerResultListener owner;
        private volatile int code;
        private volatile String message;
        private volatile Object[] args;
        private volatile boolean success = false;

        public ResultTask(HandlerResultListener owner) {
            this.owner = owner;
        }

        public ResultTask setFailure(int code, String message, Object... args) {
            this.code = code;
            this.message = message;
            this.args = args;
            this.success = false;
            return this;
        }

        /**
         * Resets code, message and args so run, which branches on success alone, sees only the
         * success flag.
         */
        public ResultTask setSuccess() {
            this.code = 0;
            this.message = "";
            this.args = null;
            this.success = true;
            return this;
        }

        @Override
        public void run() {
            ConnectCallback target = getTarget(owner);
            if (null == target) {
            } else if (this.success) {
                target.onSuccess();
            } else {
                target.onFailure(this.code, this.message, this.args);
            }
            owner.finishDispatch();
        }
    }
}
