/*
 * Keeps a connection from this process to the BackProcessProxy service and forwards business
 * requests to it over IPipe binders. A state field moves from unbound to connecting to connected.
 * Every bind attempt runs on one daemon thread through ConnectTask, which binds and then waits on
 * lock until ProxyServiceConnection reports the result and calls notifyAll. The remote pipe, local
 * pipe and wait timeout are static, so all instances share them, and a reset on any instance
 * clears the pipes for all. Asynchronous requests made before the connection is up are carried by
 * ConnectTasks and resent once it is.
 */
package cn.brivovia.library.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import account.BusinessHandler;
import account.ConnectionListener;
import account.ProcessProxy;
import log.Logger;

/**
 * 前台进程代理
 */
public class ForeProcessProxy implements ProcessProxy {
    private static final String LOG_TAG = "ForeProcessProxy";

    /**
     * Monitor that ConnectTask waits on while binding; ProxyServiceConnection takes it through
     * getLock and calls notifyAll when the bind finishes, whether it succeeded or failed.
     */
    private final Object lock = new Object();
    private static final int STATE_UNBOUND = -1;
    private static final int STATE_CONNECTING = 0;
    private static final int STATE_CONNECTED = 1;
    /**
     * Written by ConnectTask, reset and ProxyServiceConnection through setState; send and sendSync
     * read it to choose their path.
     */
    private int state = STATE_UNBOUND;

    private static IPipe remotePipe;
    private static IPipe localPipe;

    /**
     * Bind wait in milliseconds. Each timed-out wait adds 500 while the value is below 10000, so
     * it goes 2000, 2500, and so on, and stops at 10000.
     */
    private static long waitTimeout = 2000L;

    private Context context;
    private ServiceConnection connection;
    private ConnectionListener callback;
    private boolean bound = false;

    private volatile boolean connectPending = false;
    private ExecutorService executor;

    public static IPipe getLocalPipe() {
        return localPipe;
    }

    public static IPipe setLocalPipe(IPipe localPipe) {
        ForeProcessProxy.localPipe = localPipe;
        return localPipe;
    }

    public static long getWaitTimeout() {
        return waitTimeout;
    }

    public static long setWaitTimeout(long waitTimeout) {
        ForeProcessProxy.waitTimeout = waitTimeout;
        return waitTimeout;
    }

    public ForeProcessProxy(Context context) {
        this.context = context;
        this.connection = new ProxyServiceConnection(this);

        // Single worker with an unbounded queue, so ConnectTasks run one at a time in submission
        // order, and a task that re-queues itself goes behind any already waiting.
        this.executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(Thread.NORM_PRIORITY);
                t.setDaemon(true);
                t.setName("ForeProcessProxy");
                return t;
            }
        });
    }

    public static IPipe getRemotePipe() {
        return remotePipe;
    }

    public static IPipe setRemotePipe(IPipe remotePipe) {
        ForeProcessProxy.remotePipe = remotePipe;
        return remotePipe;
    }

    /**
     * These static accessors let ProxyServiceConnection, a separate class, set the private
     * connection fields of a given proxy.
     */
    public static boolean setBound(ForeProcessProxy proxy, boolean bound) {
        proxy.bound = bound;
        return bound;
    }

    public static int setState(ForeProcessProxy proxy, int state) {
        proxy.state = state;
        return state;
    }

    public static ConnectionListener getCallback(ForeProcessProxy proxy) {
        return proxy.callback;
    }

    public static void resetState(ForeProcessProxy proxy) {
        proxy.reset();
    }

    public static boolean setConnectPending(ForeProcessProxy proxy, boolean connectPending) {
        proxy.connectPending = connectPending;
        return connectPending;
    }

    public static Object getLock(ForeProcessProxy proxy) {
        return proxy.lock;
    }

    /**
     * 异步发送
     *
     * @param handler      对应的实现类
     * @param param        参数
     * @param outInterface 回调接口
     */
    @Override
    public boolean send(Class<? extends BusinessHandler> handler, IIPCCallback outInterface, Bundle param) {
        boolean sent = false;
        // Only a connected state with a live remote pipe sends directly. Every other case falls
        // through and queues a ConnectTask carrying the same request, and the call still returns
        // true although nothing has been delivered yet.
        if (state == STATE_CONNECTED) {
            IPipe pipe = remotePipe;
            if (pipe != null) {
                try {
                    pipe.send(handler.getCanonicalName(), param, outInterface);
                    sent = true;
                } catch (Throwable e) {
                    Logger.error(e);
                    // The only false result: the remote pipe was present but threw while sending.
                    return false;
                }
            }
        }

        if (!sent) {
            executor.execute(new ConnectTask(handler, outInterface, param));
        }
        return true;
    }

    /**
     * 同步发送
     *
     * @param handler 对应的实现类
     * @param param   参数
     */
    @Override
    public Bundle sendSync(Class<? extends BusinessHandler> handler, Bundle param) {
        Bundle result = null;
        // When unbound, a bind is started in the background and the caller gets a Bundle with the
        // "ipc_error" flag set at once; this request itself is never retried.
        if (state == STATE_UNBOUND) {
            Logger.log( "ForeProcessProxy# " + "process pipe not connected");
            executor.execute(new ConnectTask());
            Bundle errorResult = new Bundle();
            errorResult.putBoolean("ipc_error", true);
            return errorResult;
        } else if (state == STATE_CONNECTED && remotePipe != null) {
            if (param == null) {
                param = new Bundle();
            }
            try {
                result = remotePipe.sendSync(handler.getCanonicalName(), param);
            } catch (Throwable e) {
                // A failure in the remote call also yields the "ipc_error" Bundle instead of an
                // exception.
                result = new Bundle();
                result.putBoolean("ipc_error", true);
            }
        }
        return result;
    }

    public void connect(ConnectionListener listener) {
        this.callback = listener;
        // When not yet bound, the listener is called later from ProxyServiceConnection after the
        // bind succeeds; when already bound, it is called right here on the caller's thread.
        if (!bound) {
            executor.execute(new ConnectTask());
        } else if (listener != null) {
            listener.onConnected();
        }
    }

    public void disconnect() {
        // Skipped when not bound, so a second disconnect does nothing.
        if (bound) {
            context.unbindService(connection);
            reset();
        }
    }

    public boolean isBound() {
        return bound;
    }

    private void reset() {
        bound = false;
        state = STATE_UNBOUND;
        // Clearing the static pipes affects every instance, and the next successful bind creates a
        // new local ProcessPipe because localPipe is null again.
        remotePipe = null;
        localPipe = null;
    }

    /**
     * One connection attempt that may carry a request to send once connected; the no-argument form
     * only connects.
     */
    public class ConnectTask implements Runnable {
        private Class<? extends BusinessHandler> businessClass;
        private IIPCCallback callback;
        private Bundle extras;

        public ConnectTask() {

        }

        public ConnectTask(Class<? extends BusinessHandler> businessClass, IIPCCallback callback, Bundle extras) {
            this.businessClass = businessClass;
            this.callback = callback;
            this.extras = extras;
        }

        @Override
        public void run() {
            switch (state) {
                case STATE_UNBOUND:
                    // Set before bindService so that a send or sendSync made during the bind sees
                    // the connecting state.
                    state = STATE_CONNECTING;
                    Intent data = new Intent(context, BackProcessProxy.class);

                    try {
                        context.bindService(data, connection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        // A bind that throws drops this task's request without retry.
                        reset();
                        return;
                    }

                    synchronized (lock) {
                        // If handleConnected has already run and changed the state, the wait is
                        // skipped, so its earlier notifyAll is not missed.
                        if (state == STATE_CONNECTING) {
                            try {
                                Logger.log("ForeProcessProxy# connTask Lock wait");
                                long start = System.currentTimeMillis();
                                lock.wait(getWaitTimeout());
                                long finish = System.currentTimeMillis();

                                // wait returns no sign of why it woke, so an elapsed time of at
                                // least the timeout is treated as a timed-out bind.
                                long waitTime = finish - start;
                                if (waitTime >= getWaitTimeout()) {
                                    // On timeout the state is cleared, the timeout grows, and this
                                    // same task, still holding its request, is queued to bind
                                    // again.
                                    reset();
                                    if (getWaitTimeout() < 10 * 1000) {
                                        setWaitTimeout(getWaitTimeout() + 500);
                                    }
                                    executor.execute(this);
                                    connectPending = false;
                                    return;
                                }
                            } catch (InterruptedException e) {
                                Logger.log("ForeProcessProxy# InterruptedException");
                                Logger.error(e);
                            }
                        }
                    }

                    // Sends the carried request only if the bind really connected. Otherwise a
                    // fresh task without the request is queued; it binds again if the state is
                    // unbound and does nothing if connected.
                    if (businessClass != null && state == STATE_CONNECTED && getRemotePipe() != null) {
                        Logger.log("ForeProcessProxy# connTask run send");
                        send(businessClass, callback, extras);
                    } else {
                        executor.execute(new ConnectTask());
                        connectPending = false;
                    }
                    break;
                // Another bind is already under way or done. send either delivers the request or,
                // while still connecting, queues yet another ConnectTask with it, so the request
                // cycles through the executor until the state changes.
                case STATE_CONNECTING:
                case STATE_CONNECTED:
                    if (businessClass != null) {
                        Logger.log("ForeProcessProxy# connTask run send");
                        send(businessClass, callback, extras);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
