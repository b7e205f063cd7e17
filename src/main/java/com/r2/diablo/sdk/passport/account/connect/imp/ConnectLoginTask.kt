package com.r2.diablo.sdk.passport.account.connect.imp

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.log2.PassportLog
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.connect.export.PassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener
import passport.PassportAccount
import passport.connect.PassportConnectError
import passport.connect.PassportConnectInfo
import passport.connect.toLoginSessionInfo
import passport.connect.toConnectSessionInfo
import passport.connect.toPassportConnectInfo

/**
 * 一次互通登录：等账号模块初始化完成后交给 PassportConnect，结果回给调用方。同一时间只跑一个。
 */
class ConnectLoginTask(
    private val connectInfo: ConnectInfo,
    private val callback: IPassportConnectCallback?
) {

    /** true while this task's pages should stay hidden */
    private val hideLiveData = MutableLiveData<Boolean>()

    /**
     * Waits for accountInit to turn true, then connects. A task started while another runs waits
     * its turn the same way, behind the running one.
     */
    fun start(accountInit: MutableLiveData<Boolean>) {
        if (accountInit.value == true) {
            run()
            return
        }
        PassportLog.logDebug(TAG, "start: wait for account init")
        accountInit.observeForever(object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    accountInit.removeObserver(this)
                    run()
                }
            }
        })
    }

    private fun run() {
        synchronized(ConnectLoginTask::class.java) {
            running?.let {
                pending.add(this)
                return
            }
            running = this
        }
        connectingLiveData.postValue(true)
        PassportConnect.get().connectLogin(connectInfo.toPassportConnectInfo(), object : PassportConnectCallback {
            override fun onConnectSuccess(connectInfo: PassportConnectInfo, loginTicket: LoginRespDTO) {
                finish()
                callback?.onConnectSuccess(loginTicket.toLoginSessionInfo(this@ConnectLoginTask.connectInfo, connectInfo))
            }

            override fun onConnectFailure(connectInfo: PassportConnectInfo, connectError: PassportConnectError) {
                finish()
                callback?.onConnectFailure(connectInfo.toConnectSessionInfo(), connectError.toConnectError())
            }
        })
    }

    private fun finish() {
        hideLiveData.postValue(true)
        connectingLiveData.postValue(false)
        val next = synchronized(ConnectLoginTask::class.java) {
            running = null
            if (pending.isEmpty()) null else pending.removeAt(0)
        }
        next?.run()
    }

    companion object {
        private const val TAG = "ConnectLoginTask"

        private var running: ConnectLoginTask? = null

        private val pending = mutableListOf<ConnectLoginTask>()

        /** 互通加载中 */
        @JvmStatic
        val loadingLiveData = MutableLiveData<Boolean>()

        /** 互通进行中 */
        @JvmStatic
        val connectingLiveData = MutableLiveData<Boolean>()

        /** 互通中的登录状态 */
        @JvmStatic
        val loginStateLiveData = MutableLiveData<Boolean>()

        /** 互通失败后的登录状态 */
        @JvmStatic
        val loginStatus = MutableLiveData<Boolean>()

        @JvmStatic
        fun isRunning(): Boolean = synchronized(ConnectLoginTask::class.java) { running != null }

        /**
         * The running task's hide state, null when no task runs.
         */
        @JvmStatic
        fun current(): MutableLiveData<Boolean>? = synchronized(ConnectLoginTask::class.java) { running?.hideLiveData }

        /**
         * Sets accountInit to true once the account module has initialised: at once when it
         * already has, else when the member component reports onInitCompleted.
         */
        @JvmStatic
        fun observe(accountInit: MutableLiveData<Boolean>) {
            val account = PassportAccount.getInstance()
            if (account.isInitialized) {
                accountInit.postValue(true)
                return
            }
            account.memberComponent?.addLoginListener(object : ILoginListener {
                override fun onInitCompleted() {
                    accountInit.postValue(true)
                }
            })
        }
    }
}
