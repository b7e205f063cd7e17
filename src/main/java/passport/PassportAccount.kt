package passport

import android.content.Context
import android.os.Bundle
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account_container.PassportAccountManager
import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack
import com.r2.diablo.sdk.unified_account.export.entity.AccountEventListener
import com.r2.diablo.sdk.unified_account.export.listener.IInitListener
import com.r2.diablo.sdk.unified_account.export.service.PassportAccountServiceInterface
import org.json.JSONObject

/**
 * 统一账号服务入口：初始化状态来自账号容器，容器未初始化且设置了降级实现时走降级组件
 */
class PassportAccount private constructor() : PassportAccountServiceInterface() {

    private val eventListeners = HashMap<String, MutableList<AccountEventListener>>()

    /**
     * The containers are set up by PassportAccountManager.init; this only reports their result to
     * the callback, at once when init has already completed.
     */
    override fun initialize(context: Context?, canPreInitPassportSdk: Boolean, orConf: JSONObject?, callback: IPassportInitCallBack?) {
        if (callback == null) {
            return
        }
        if (PassportAccountManager.isInitCompleted()) {
            if (PassportAccountManager.isInitialized()) callback.onInitSuccess() else callback.onInitFailed(-1, "passport container not initialized")
            return
        }
        PassportAccountManager.addInitListener(object : IInitListener {
            override fun onInitSuccess() {
                callback.onInitSuccess()
            }

            override fun onInitFailed(resultCode: Int, msg: String?) {
                callback.onInitFailed(resultCode, msg)
            }
        })
    }

    override fun isInitialized(): Boolean = PassportAccountManager.isInitialized()

    override fun setLocalPassportGray() {
        PassportEntry.setLocalPassportGray()
    }

    override fun isDowngrade(): Boolean = downgradeAdapter != null && !PassportAccountManager.isInitialized()

    override fun registerListener(strings: Array<String>, listener: AccountEventListener) {
        synchronized(eventListeners) {
            for (event in strings) {
                eventListeners.getOrPut(event) { ArrayList() }.add(listener)
            }
        }
    }

    /**
     * Hands the event to every listener registered for its name.
     */
    fun notifyEvent(event: String, data: Bundle?) {
        val listeners = synchronized(eventListeners) { eventListeners[event]?.toList() } ?: return
        listeners.forEach { it.onEvent(event, data) }
    }

    companion object {
        private val sharedInstance by lazy { PassportAccount() }

        @JvmStatic
        fun getInstance(): PassportAccount = sharedInstance

        @JvmStatic
        fun getAccountService(): PassportAccountServiceInterface? = sharedInstance
    }
}
