/*
 * Connects the IPC client and, on a connection callback, posts an on_ipc_connect notification from
 * a new thread and then clears the listener.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import account.IpcClient
import app.activity.FrameworkManager
import app.activity.Notification2
import app.prefs2.SdkEnvironment
import com.norrirel.quanora.core.task.Task

class IpcAsyncTask : Task() {

    override fun execute() {
        connectIpc()
    }


    // ipc跨进程连接
    private fun connectIpc() {
        // The listener is registered before init is called; because it is cleared after the first
        // notification, later connection callbacks send nothing.
        IpcClient.getInstance().setConnectionListener {
            Thread {
                FrameworkManager.getInstance().environment.sendNotification(Notification2.make("on_ipc_connect", null))
                // 移除ipc监听
                IpcClient.getInstance().setConnectionListener(null)
            }.start()
        }
        // Init receives the SDK application, which SdkEnvironment must already hold.
        IpcClient.getInstance().init(SdkEnvironment.getInstance().application)
    }
}
