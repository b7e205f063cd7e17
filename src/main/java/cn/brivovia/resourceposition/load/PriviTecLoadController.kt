/*
 * Message-broker controller that turns a push update message and network-state notifications into
 * position loads through the PriviTecLoader singleton. Push loads are posted to the main looper
 * after a random delay. A notification that the network became available triggers a complementary
 * load for the NetworkAvailable timing.
 */
package cn.brivovia.resourceposition.load

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import cn.brivovia.library.network.state.NetworkStateManager
import com.r2.diablo.arch.component.msgbroker.BaseController
import com.r2.diablo.arch.component.msgbroker.RegisterMessages
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import app.activity.Notification2
import privitec.PriviTecLog
import kotlin.random.Random

@RegisterMessages(
    "message_init_res_position_load_controller",
    "message_on_update_res_position"
)
@Alias("network_state_changed")
class PriviTecLoadController : BaseController() {
    private var handler: Handler? = null

    override fun handleMessage(
        messageId: String?,
        messageData: Bundle?,
        listener: IResultListener?
    ) {
        if ("message_on_update_res_position" == messageId) {
            // Random.nextLong(5000) yields a delay from 0 to 4999 ms, for example 2300 ms.
            val delay = Random.nextLong(5000)
            PriviTecLog.logInfo("LoadData on push msg, delay ${delay}ms")
            // Created on the first push and then reused; bound to the main looper, so PushLoadTask
            // runs on the main thread.
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler?.postDelayed(
                PushLoadTask(messageData),
                delay
            )
        }
    }

    override fun onNotify(notification: Notification2?) {
        super.onNotify(notification)
        // The !! throws if a null notification arrives.
        if (TextUtils.equals(
                "network_state_changed",
                notification!!.name
            )
        ) {
            // A notification while the network is still unavailable is ignored.
            if (NetworkStateManager.isNetworkAvailable()) {
                PriviTecLog.logInfo("ComplementLoadData From network available.")
                PriviTecLoader.getInstance().complementLoadData(LoadTiming.NetworkAvailable)
            }
        }
    }
}
