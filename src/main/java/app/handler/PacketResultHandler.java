/*
 * Relays the response or error for a sent packet to a bound callback, moving to a bound Handler's
 * thread when the caller is elsewhere. A binding lasts until recycle clears handler and target;
 * binding again before that throws. A second bind overload wraps a LoadCallback in such a
 * callback. Results from off the Handler thread go through the single PacketResultTask, which
 * reads the current target through the owner when it runs and then calls finishDispatch.
 */
package app.handler;

import android.os.Handler;

import app.callback.PacketResultCallback;
import app.pool.Recyclable;
import callback.LoadCallback;
import cn.selberix.ucc.core.export.entity.Packet;

public class PacketResultHandler implements PacketResultCallback, Recyclable {

    private volatile PacketResultCallback target;

    private volatile Handler handler;

    /**
     * One task per handler; setError or setResponse overwrites its fields just before each post.
     */
    private final PacketResultTask taskPool;

    public PacketResultHandler() {
        taskPool = new PacketResultTask(this);
    }

    public static PacketResultCallback getTarget(PacketResultHandler handler) {
        return handler.target;
    }

    @Override
    public void onError(Packet packet, int code, String message) {
        // A null target drops the result but still calls finishDispatch; direct delivery happens
        // with no handler or when already on its looper thread.
        if (null == target) {
            finishDispatch();
        } else if (null != handler &&
                !Thread.currentThread().equals(handler.getLooper().getThread())) {
            this.handler.post(this.taskPool.setError(packet, code, message));
        } else {
            target.onError(packet, code, message);
            finishDispatch();
        }
    }

    @Override
    public void onResponse(Packet request, Packet response) {
        if (null == target) {
            finishDispatch();
        } else if (null != handler &&
                !Thread.currentThread().equals(handler.getLooper().getThread())) {
            this.handler.post(this.taskPool.setResponse(request, response));
        } else {
            target.onResponse(request, response);
            finishDispatch();
        }
    }

    public PacketResultHandler bind(Handler handler, PacketResultCallback target) {
        // Throws while an earlier binding is still in place, even if only one of handler and
        // target was set.
        if (null != this.handler || null != this.target) {
            throw new IllegalStateException("can't resume before recycle!");
        }
        this.handler = handler;
        this.target = target;
        return this;
    }

    /**
     * Binds a LoadCallback: it starts loading on the handler's thread like the results, a response
     * (or, for a packet that expects none, its sending) finishes the load and an error fails it with
     * its message.
     */
    public PacketResultHandler bind(Handler handler, final LoadCallback callback) {
        // A null LoadCallback binds a null target and skips startLoading, so later results only
        // reach finishDispatch.
        if (callback == null) {
            return bind(handler, (PacketResultCallback) null);
        }
        if (null != handler && !Thread.currentThread().equals(handler.getLooper().getThread())) {
            // Posted before any result, so the load starts first on the handler's thread too.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.startLoading();
                }
            });
        } else {
            callback.startLoading();
        }
        // The adapter passes on only the error message; the packet, code, request and response are
        // not forwarded.
        return bind(handler, new PacketResultCallback() {
            @Override
            public void onResponse(Packet request, Packet response) {
                callback.loadFinished();
            }

            @Override
            public void onError(Packet packet, int code, String message) {
                callback.loadFailed(message);
            }
        });
    }

    public void finishDispatch() {
        // do nothing.
    }

    @Override
    public void recycle() {
        target = null;
        handler = null;
    }

    public static class PacketResultTask implements Runnable {

        private final PacketResultHandler owner;
        private volatile int code;
        private volatile String message;
        private volatile Packet packet;
        private volatile Packet response;
        private volatile boolean success = false;

        public PacketResultTask(
                PacketResultHandler owner
        ) {
            this.owner = owner;
        }

        public PacketResultTask setError(
                Packet packet,
                int code,
                String message
        ) {
            this.packet = packet;
            this.code = code;
            this.message = message;
            this.success = false;
            return this;
        }

        /**
         * Clears code and message so run, which branches on success, finds no stale failure
         * details.
         */
        public PacketResultTask setResponse(Packet packet, Packet response) {
            this.code = 0;
            this.message = "";
            this.packet = packet;
            this.response = response;
            this.success = true;
            return this;
        }

        @Override
        public void run() {
            PacketResultCallback target = getTarget(owner);
            if (null == target) {
            } else if (this.success) {
                target.onResponse(this.packet, this.response);
            } else {
                // Passes the stored request packet back with the error code and message.
                target.onError(this.packet, this.code, message);
            }
            owner.finishDispatch();
        }
    }

}
