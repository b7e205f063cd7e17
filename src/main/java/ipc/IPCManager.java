package ipc;

import android.os.Bundle;

import account.BusinessHandler;
import account.IpcClient;

/**
 * Entry for calls into the other process; the work is sent through the app's IpcClient.
 */
public final class IPCManager {

    private static final IPCManager INSTANCE = new IPCManager();

    private IPCManager() {
    }

    public static IPCManager getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return IpcClient.getInstance().isConnected();
    }

    /** Runs the handler in the other process and waits for its answer. */
    public Bundle executeSyncIPC(Class<? extends BusinessHandler> handler, Bundle param) {
        return IpcClient.getInstance().sendSync(handler, param);
    }
}
