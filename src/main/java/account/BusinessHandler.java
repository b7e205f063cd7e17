package account;

import android.os.Bundle;

import cn.brivovia.library.ipc.IIPCCallback;

/**
 * Work one process asks the other to do over the IPC pipe. The pipe finds the handler by its class
 * name and runs handleBusiness on the handler getBusiness returns.
 */
public interface BusinessHandler {

    /**
     * The callback is null for a synchronous call, whose answer is the returned Bundle.
     */
    Bundle handleBusiness(Bundle data, IIPCCallback callback);

    BusinessHandler getBusiness();
}
