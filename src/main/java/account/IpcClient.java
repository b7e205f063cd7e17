package account;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.prefs2.SdkEnvironment;
import cn.brivovia.library.ipc.ForeProcessProxy;
import cn.brivovia.library.ipc.IIPCCallback;

/**
 * The app's one IPC client: it connects this process to the other one through ForeProcessProxy and
 * sends work to a BusinessHandler there. A call made before the pipe is up connects it first.
 */
public final class IpcClient {

    private static final IpcClient INSTANCE = new IpcClient();

    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ConnectionListener mainListener;
    private volatile ForeProcessProxy proxy;

    private IpcClient() {
    }

    public static IpcClient getInstance() {
        return INSTANCE;
    }

    /** Connects the pipe; the listeners are told once it is up. */
    public void init(Context context) {
        proxy(context).connect(new ConnectionListener() {
            @Override
            public void onConnected() {
                ConnectionListener main = mainListener;
                if (main != null) {
                    main.onConnected();
                }
                for (ConnectionListener listener : listeners) {
                    listener.onConnected();
                }
            }
        });
    }

    private ForeProcessProxy proxy(Context context) {
        if (proxy == null) {
            synchronized (this) {
                if (proxy == null) {
                    Context ctx = context != null ? context : SdkEnvironment.getInstance().getApplication();
                    proxy = new ForeProcessProxy(ctx.getApplicationContext());
                }
            }
        }
        return proxy;
    }

    private ForeProcessProxy proxy() {
        return proxy(null);
    }

    /** The one listener set here replaces the one before; null removes it. */
    public void setConnectionListener(ConnectionListener listener) {
        mainListener = listener;
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public boolean isConnected() {
        ForeProcessProxy p = proxy;
        return p != null && p.isBound();
    }

    /** Asynchronous: the handler answers through callback, which may be null. */
    public boolean send(Class<? extends BusinessHandler> handler, IIPCCallback callback, Bundle param) {
        return proxy().send(handler, callback, param);
    }

    public boolean sendAsync(Class<? extends BusinessHandler> handler, IIPCCallback callback, Bundle param) {
        return send(handler, callback, param);
    }

    public boolean invoke(Class<? extends BusinessHandler> handler, IIPCCallback callback, Bundle param) {
        return send(handler, callback, param);
    }

    public boolean execute(Class<? extends BusinessHandler> handler, IIPCCallback callback, Bundle param) {
        return send(handler, callback, param);
    }

    /** Synchronous: the handler's answer, or a Bundle with "ipc_error" true. */
    public Bundle sendSync(Class<? extends BusinessHandler> handler, Bundle param) {
        return proxy().sendSync(handler, param);
    }

    public Bundle execute(Class<? extends BusinessHandler> handler, Bundle param) {
        return sendSync(handler, param);
    }
}
