/*
 * Forwards received data and named request bodies to a target listener, on a Handler's thread when
 * one is given. With no Handler the target is called directly. Otherwise a pooled ReceiveTask is
 * filled and either posted from another thread or run inline on the Handler's looper thread. The
 * task picks the target method by whether a request name is set, then hands itself back to the
 * pool.
 */
package app.handler;

import android.os.Handler;
import android.text.TextUtils;

import app.pool.Recyclable;
import app.pool.TaskGenerator;
import app.pool.TaskHolder;
import app.callback.ReceiveListener;

/**
 * 在指定 Handler 线程分发接收回调
 */
public class ReceiveHandlerListener implements ReceiveListener {

    private final ReceiveListener target;
    private final Handler handler;
    private final TaskHolder<ReceiveTask> pool;

    public ReceiveHandlerListener(Handler handler, ReceiveListener target) {
        this.handler = handler;
        this.target = target;
        // The generator obtains pool and target through the static getters when called, tying
        // every task to this listener.
        this.pool = new TaskHolder<>(6, new TaskGenerator<ReceiveTask>() {
            @Override
            public ReceiveTask generate() {
                return new ReceiveTask(ReceiveHandlerListener.getPool(ReceiveHandlerListener.this),
                        ReceiveHandlerListener.getTarget(ReceiveHandlerListener.this));
            }
        });
    }

    public static TaskHolder getPool(ReceiveHandlerListener listener) {
        return listener.pool;
    }

    public static ReceiveListener getTarget(ReceiveHandlerListener listener) {
        return listener.target;
    }

    @Override
    public void onReceiveData(byte[] data) {
        if (null == handler) {
            target.onReceiveData(data);
        } else {
            ReceiveTask task = this.pool.get();
            ReceiveTask.setData(task, data);
            // Tasks are reused, so the name must be cleared; a name left from an earlier request
            // would send this data to onReceiveReq.
            ReceiveTask.setRequestName(task, null);
            if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                this.handler.post(task);
            } else {
                task.run();
            }
        }
    }

    @Override
    public void onReceiveReq(String requestName, byte[] responseBody) {
        if (null == handler) {
            target.onReceiveReq(requestName, responseBody);
        } else {
            ReceiveTask task = this.pool.get();
            // A null or empty requestName makes run deliver through onReceiveData instead.
            ReceiveTask.setRequestName(task, requestName);
            ReceiveTask.setData(task, responseBody);
            if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                this.handler.post(task);
            } else {
                task.run();
            }
        }
    }


    public static class ReceiveTask implements Runnable, Recyclable {
        private final ReceiveListener target;
        private final TaskHolder<ReceiveTask> pool;
        private String requestName;
        private byte[] data;

        public ReceiveTask(TaskHolder<ReceiveTask> task, ReceiveListener target) {
            this.pool = task;
            this.target = target;

        }

        public static byte[] setData(ReceiveTask task, byte[] data) {
            task.data = data;
            return data;
        }

        public static String setRequestName(ReceiveTask task, String requestName) {
            return task.requestName = requestName;
        }

        /**
         * Resets only data; both callers overwrite requestName before each use.
         */
        @Override
        public void recycle() {
            data = null;
        }

        @Override
        public void run() {
            // TextUtils.isEmpty treats null and "" alike, so onReceiveData(x) stores null and
            // takes the first branch, while onReceiveReq("a", x) takes the second.
            if (TextUtils.isEmpty(requestName)) {
                target.onReceiveData(data);
            } else {
                target.onReceiveReq(requestName, data);
            }
            this.pool.recycle(this);
        }
    }
}
