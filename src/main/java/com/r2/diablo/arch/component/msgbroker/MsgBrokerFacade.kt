package com.r2.diablo.arch.component.msgbroker

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.activity.FrameworkManager
import app.activity.Logger
import com.r2.diablo.arch.componnent.gundamx.core.Alias
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

/**
 * Routes a message id to the one BaseController whose annotation lists it. Controllers are made on
 * first use (one instance each); those with an @Alias are made at once, so their notifications
 * arrive before any message. sendMessage and sendMessageForResult run the handler on the main
 * thread; sendMessageSync runs it on the caller's thread and returns its bundle.
 */
object MsgBrokerFacade {

    private const val TAG = "MsgBroker"

    /** The app's controllers, by class name. */
    private val CONTROLLERS = arrayOf(
        "cn.brivovia.sns.user.relationship.RelationshipController",
        "cn.brivovia.resourceposition.load.PriviTecLoadController",
        "cn.brivovia.gamemanager.modules.startup.controller.StartupController",
        "cn.brivovia.gamemanager.modules.eventtask.EventTaskController",
        "cn.brivovia.gamemanager.modules.notification.PushMsgController",
        "cn.brivovia.gamemanager.modules.game.SubscribeController",
        "cn.brivovia.gamemanager.modules.game.preload.resource.GamePreloadController",
        "cn.brivovia.gamemanager.modules.highspeed.download.HighSpeedDownloadController",
        "cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.GameShortCutController",
        "cn.brivovia.gamemanager.modules.main.home.mine.UserCenterController",
        "cn.brivovia.gamemanager.modules.searchnew.controller.SearchTabController",
        "cn.brivovia.gamemanager.modules.searchnew.controller.SearchInfoController",
        "cn.brivovia.gamemanager.GameManagerController",
        "cn.brivovia.gamemanager.business.common.pay.PayController",
        "cn.brivovia.gamemanager.business.common.account.adapter.controller.AccountSTLostHandlerController",
        "cn.brivovia.gamemanager.business.common.upgrade.ForegroundUpgradeController",
        "cn.brivovia.gamemanager.business.common.upgrade.UpgradeController",
        "cn.brivovia.gamemanager.pullup.SocketService",
        "cn.brivovia.gamemanager.bootstrap.biz.PreloadController",
        "cn.brivovia.moment.controller.MomentController",
        "cn.brivovia.download.fore.ThirdDownloadController",
        "cn.brivovia.download.fore.DownloadController",
        "cn.brivovia.download.biubiu.BiubiuController",
        "cn.brivovia.install.InstallController",
        "cn.brivovia.reserve.core.GameReserveController",
        "cn.brivovia.reserve.core.GiftReserveController",
        "cn.brivovia.moneyshield.CleanerController"
    )

    /** Java callers write MsgBrokerFacade.INSTANCE; this lets Kotlin callers write the same. */
    @Suppress("ObjectPropertyName")
    val INSTANCE: MsgBrokerFacade
        get() = this

    private val routes = HashMap<String, Class<out BaseController>>()
    private val controllers = HashMap<Class<out BaseController>, BaseController>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var loaded = false

    /** Adds a controller class; its annotated message ids then reach it. */
    @Synchronized
    fun registerController(clazz: Class<out BaseController>) {
        for (id in messagesOf(clazz)) {
            if (!routes.containsKey(id)) {
                routes[id] = clazz
            }
        }
        if (clazz.getAnnotation(Alias::class.java) != null && FrameworkManager.getInstance().isStarted) {
            controllerOf(clazz)
        }
    }

    fun sendMessage(message: String) {
        sendMessage(message, null)
    }

    fun sendMessage(message: String, data: Bundle?) {
        sendMessageForResult(message, data, null)
    }

    fun sendMessageForResult(message: String, data: Bundle?, listener: IResultListener?) {
        val controller = find(message)
        if (controller == null) {
            Logger.warn(TAG, "no controller for $message")
            return
        }
        val args = data ?: Bundle()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            controller.handleMessage(message, args, listener)
        } else {
            mainHandler.post { controller.handleMessage(message, args, listener) }
        }
    }

    fun sendMessageSync(message: String): Bundle {
        return sendMessageSync(message, null)
    }

    fun sendMessageSync(message: String, data: Bundle?): Bundle {
        val controller = find(message)
        if (controller == null) {
            Logger.warn(TAG, "no controller for $message")
            return Bundle()
        }
        return controller.handleMessageSync(message, data ?: Bundle()) ?: Bundle()
    }

    @Synchronized
    private fun find(message: String): BaseController? {
        if (!loaded) {
            loaded = true
            for (name in CONTROLLERS) {
                try {
                    @Suppress("UNCHECKED_CAST")
                    registerController(Class.forName(name) as Class<out BaseController>)
                } catch (e: ClassNotFoundException) {
                    Logger.warn(TAG, "controller missing: $name")
                }
            }
        }
        val clazz = routes[message] ?: return null
        return controllerOf(clazz)
    }

    @Synchronized
    private fun controllerOf(clazz: Class<out BaseController>): BaseController {
        controllers[clazz]?.let { return it }
        val controller = clazz.getDeclaredConstructor().newInstance()
        controllers[clazz] = controller
        val env = FrameworkManager.getInstance().environment
        if (env != null) {
            clazz.getAnnotation(Alias::class.java)?.value?.forEach { env.registerNotification(it, controller) }
        }
        controller.onInit()
        return controller
    }

    private fun messagesOf(clazz: Class<*>): Array<String> {
        clazz.getAnnotation(RegisterMessages::class.java)?.let { return it.value }
        clazz.getAnnotation(HandledMessages::class.java)?.let { return it.value }
        clazz.getAnnotation(MsgBrokerSubscribe::class.java)?.let { return it.value }
        clazz.getAnnotation(BizMessage::class.java)?.let { return it.value }
        clazz.getAnnotation(SubscribedMessages::class.java)?.let { return it.value }
        clazz.getAnnotation(ControllerMessages::class.java)?.let { return it.value }
        return emptyArray()
    }
}
