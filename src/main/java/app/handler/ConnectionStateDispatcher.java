/*
 * Forwards connection lifecycle events to a wrapped listener. With no Handler it calls the
 * listener directly; with one it posts a pooled task to that Handler. Each callback takes a
 * ConnectionEventTask from the pool, stamps it with a state code and posts it. The task's run maps
 * the code back to the matching listener method and then hands itself back to the pool. A static
 * map, shared by all instances, lets callers register, look up and remove a dispatcher per
 * listener.
 */
package app.handler;

import android.os.Handler;

import app.pool.Recyclable;
import app.pool.TaskGenerator;
import app.pool.TaskHolder;
import events.ConnectionListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 链接状态事件回调的处理器
 */
public class ConnectionStateDispatcher implements ConnectionListener {

    /**
     * Event codes carried by a task from the posting callback to run; 0, the value after recycle,
     * matches none of them.
     */
    private static final int STATE_START = 1;
    private static final int STATE_CONNECT = 2;
    private static final int STATE_DISCONNECT = 3;
    private static final int STATE_KICK_OFF = 4;
    private static final int STATE_STOP = 5;

    private final Handler handler;
    private final ConnectionListener listener;
    /**
     * Supplies reusable tasks so each event does not allocate a new Runnable; every task it
     * generates shares this pool and listener.
     */
    private final TaskHolder<ConnectionEventTask> messagePool;

    public ConnectionStateDispatcher(final Handler handler, final ConnectionListener listener) {
        this.handler = handler;
        this.listener = listener;
        // The generator reads pool and listener through the static getters when it runs, which
        // binds each new task to this dispatcher.
        this.messagePool = new TaskHolder<>(2,new TaskGenerator<ConnectionEventTask>() {
            @Override
            public ConnectionEventTask generate() {
                return new ConnectionEventTask(ConnectionStateDispatcher.getPool(ConnectionStateDispatcher.this),
                        ConnectionStateDispatcher.getListener(ConnectionStateDispatcher.this));
            }
        });
    }

    public static TaskHolder getPool(ConnectionStateDispatcher dispatcher) {
        return dispatcher.messagePool;
    }

    public static ConnectionListener getListener(ConnectionStateDispatcher dispatcher) {
        return dispatcher.listener;
    }

    /**
     * Static, so the registry spans all dispatchers; ConcurrentHashMap rejects null keys and
     * values, so a null listener throws NullPointerException in get, put and remove.
     */
    private static final ConcurrentHashMap<ConnectionListener, ConnectionStateDispatcher> dispatchers = new ConcurrentHashMap<>();

    public static ConnectionStateDispatcher getDispatcher(ConnectionListener listener) {
        return dispatchers.get(listener);
    }

    public static ConnectionStateDispatcher removeDispatcher(ConnectionListener listener) {
        return dispatchers.remove(listener);
    }

    public static void putDispatcher(ConnectionListener listener, ConnectionStateDispatcher dispatcher) {
        dispatchers.put(listener, dispatcher);
    }

    @Override
    public void onConnect() {
        // With a Handler the event is always posted and delivered later, even if the caller is
        // already on the Handler's thread; without one it runs synchronously on the caller's
        // thread.
        if (null != handler) {
            ConnectionEventTask messageCallback = this.messagePool.get();
            ConnectionEventTask.setState(messageCallback, STATE_CONNECT);
            this.handler.post(messageCallback);
        } else {
            listener.onConnect();
        }
    }

    @Override
    public void onDisconnect() {
        if (null != handler) {
            ConnectionEventTask messageCallback = this.messagePool.get();
            ConnectionEventTask.setState(messageCallback, STATE_DISCONNECT);
            this.handler.post(messageCallback);
        } else {
            listener.onDisconnect();
        }
    }

    @Override
    public void onKickOff() {
        if (null != handler) {
            ConnectionEventTask messageCallback = this.messagePool.get();
            ConnectionEventTask.setState(messageCallback, STATE_KICK_OFF);
            this.handler.post(messageCallback);
        } else {
            listener.onKickOff();
        }
    }

    @Override
    public void onStart() {
        if (null != handler) {
            ConnectionEventTask messageCallback = this.messagePool.get();
            ConnectionEventTask.setState(messageCallback, STATE_START);
            this.handler.post(messageCallback);
        } else {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        if (null != handler) {
            ConnectionEventTask messageCallback = this.messagePool.get();
            ConnectionEventTask.setState(messageCallback, STATE_STOP);
            this.handler.post(messageCallback);
        } else {
            listener.onStop();
        }
    }


    public static class ConnectionEventTask implements Runnable, Recyclable {

        private final ConnectionListener listener;
        private final TaskHolder<ConnectionEventTask> messagePool;
        private int state = 0;

        public ConnectionEventTask(
                TaskHolder<ConnectionEventTask> messagePool,
                ConnectionListener listener
        ) {
            this.messagePool = messagePool;
            this.listener = listener;
        }

        /**
         * Returns the state just assigned; the callers here ignore it.
         */
        public static int setState(ConnectionEventTask messageCallback, int state) {
            return messageCallback.state = state;
        }

        @Override
        public void recycle() {
            state = 0;
        }

        @Override
        public void run() {
            // For example, onKickOff stores 4, so this reaches listener.onKickOff; an unrecognised
            // code delivers nothing and still falls through to the recycle below.
            switch (state) {
                case STATE_KICK_OFF:
                    listener.onKickOff();
                    break;
                case STATE_CONNECT:
                    listener.onConnect();
                    break;
                case STATE_DISCONNECT:
                    listener.onDisconnect();
                    break;
                case STATE_STOP:
                    listener.onStop();
                    break;
                case STATE_START:
                    listener.onStart();
                    break;
            }
            // The task goes back to the pool only after the listener call has returned.
            messagePool.recycle(this);
        }
    }

}
