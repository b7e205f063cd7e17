/*
 * Receives the bind result for one ForeProcessProxy and moves the handling off the callback thread
 * onto TaskExecutors through ServiceConnectedTask. On connect it wraps the binder as the remote
 * pipe, creates the shared local pipe if none exists, and passes it to the remote side so that
 * side can call back into this process. Success marks the proxy bound and connected, and failure
 * resets it. A disconnect also resets the proxy.
 */
package cn.brivovia.library.ipc;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import log.Logger;
import app.threads2.TaskExecutors;

/**
 * binder回调处理
 */
public class ProxyServiceConnection implements ServiceConnection {
    private final ForeProcessProxy proxy;

    public ProxyServiceConnection(ForeProcessProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onServiceConnected(ComponentName name, final IBinder service) {
        TaskExecutors.execute(new ServiceConnectedTask(this, service));
    }

    private void handleConnected(IBinder service) {
        ForeProcessProxy.setRemotePipe(IPipe.Stub.asInterface(service));
        if (ForeProcessProxy.getLocalPipe() == null) {
            ForeProcessProxy.setLocalPipe(new ProcessPipe());
        }
        try {
            // The local pipe must be registered before the proxy is marked connected; if this
            // throws, the catch resets the proxy.
            ForeProcessProxy.getRemotePipe().setRemoteStub(ForeProcessProxy.getLocalPipe());
            ForeProcessProxy.setBound(proxy, true);
            // 1: connected
            ForeProcessProxy.setState(proxy, 1);
            Logger.log("ForeProcessProxy# ServiceConnection success");
            if (ForeProcessProxy.getCallback(proxy) != null) {
                ForeProcessProxy.getCallback(proxy).onConnected();
            }
        } catch (Throwable e) {
            Logger.log("ForeProcessProxy# onServiceConnected Throwable");
            Logger.error(e);
            ForeProcessProxy.resetState(proxy);
            ForeProcessProxy.setConnectPending(proxy, true);
        }

        // Runs on both paths so a waiting ConnectTask wakes at once instead of sitting out the
        // timeout; after a failure it finds the state unbound and queues a new attempt.
        synchronized (ForeProcessProxy.getLock(proxy)) {
            Logger.log("ForeProcessProxy# onServiceConnected notifyAll");
            ForeProcessProxy.getLock(proxy).notifyAll();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.log("ForeProcessProxy# onServiceDisconnected");
        ForeProcessProxy.resetState(proxy);
    }

    /**
     * Gives ServiceConnectedTask access to the private handler.
     */
    public static void dispatchConnected(ProxyServiceConnection connection, IBinder service) {
        connection.handleConnected(service);
    }
}
