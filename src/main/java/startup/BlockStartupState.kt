/*
 * Holds the launch flow while app configs sync, for at most BLOCK_TIMEOUT (2000 ms). needShow
 * starts the wait, registering this object as a config listener and posting a main-thread timeout.
 * Whichever of onUpdated or the timeout comes first calls finish, which unregisters the listener
 * and sends the close-launcher-page message.
 */
package startup

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log

import app.config.store.ConfigUpdateListener
import cn.brivovia.gamemanager.modules.startup.controller.state.UgAdGuide
import cn.brivovia.library.appconfigs.NGAppConfigs

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade

/**
 * 启动时阻塞等待配置拉取，最长等待 [BLOCK_TIMEOUT] 毫秒，结束后通知关闭启动页
 */
open class BlockStartupState : LaunchHandler, ConfigUpdateListener {
    private var waitingForConfig = false

    private var timeoutHandler: Handler? = null
    private var startTime = 0L
    /**
     * Starts true and is cleared on the first needShow, so every later call returns false without
     * checking again.
     */
    private var checked = true

    private fun finish() {
        // This guard makes finish act once: whichever of update and timeout arrives second finds
        // waitingForConfig false and returns.
        if (!waitingForConfig) {
            return
        }
        NGAppConfigs.removeCallback(this)
        waitingForConfig = false

        notifyLauncherClosed()
    }

    private fun notifyLauncherClosed() {
        UgAdGuide.getInstance().updateStartTime()
        MsgBrokerFacade.sendMessage("cn.brivovia.gamemanager.startup.msg_on_close_launcher_page")
    }

    override fun needShow(params: Bundle?): Boolean {
        if (!checked) {
            return false
        }
        checked = false

        // No wait is needed when configs are already fetched or no sync is required.
        if (NGAppConfigs.isFetched() || !NGAppConfigs.isSyncRequired()) {
            return false
        }
        startTime = System.currentTimeMillis()
        NGAppConfigs.addCallback(this)
        waitingForConfig = true
        timeoutHandler = Handler(Looper.getMainLooper()).apply {
            postDelayed({
                if (waitingForConfig) {
                    Log.d(TAG, "\"TODO：${BLOCK_TIMEOUT}ms 获取配置超时\"")
                }
                finish()
            }, BLOCK_TIMEOUT)
        }
        Log.d(TAG, "TODO：开始卡启动获取配置")
        return true
    }

    override fun jumpTo(data: Bundle?): Boolean {
        return true
    }

    override fun onUpdated() {
        if (waitingForConfig) {
            Log.d(TAG, "TODO：取到数据，耗时：${(System.currentTimeMillis() - startTime)}ms")
        }
        finish()
    }

    companion object {
        const val TAG = "BlockStartupState"
        const val BLOCK_TIMEOUT = 2000L
    }
}
