package account;

import android.os.Bundle;

import cn.brivovia.library.ipc.IIPCCallback;

/**
 * This process's end of the IPC pipe: it sends work to a BusinessHandler of the other process.
 */
public interface ProcessProxy {

    /** Asynchronous; false when the call could not be made. */
    boolean send(Class<? extends BusinessHandler> handler, IIPCCallback callback, Bundle param);

    /** The handler's answer; a Bundle with "ipc_error" true when the pipe failed. */
    Bundle sendSync(Class<? extends BusinessHandler> handler, Bundle param);
}
