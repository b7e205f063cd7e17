/*
 * Initializes the trade SDK facade with adapters for login, pictures and public parameters, then
 * installs a page status listener. The listener turns page load start, failure and completion into
 * business logs, and turns page background or foreground changes into framework notifications.
 * Init is called before the listener is assigned, and both run on the main thread.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.activity.FrameworkManager
import cn.brivovia.gamemanager.business.common.adapter.jym.JymLoginAdapter
import cn.brivovia.gamemanager.business.common.adapter.jym.JymPictureAdapter
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.UserAgentUtil
import com.alibaba.fastjson.JSONObject
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.atlog.BizLogBuilder
import com.r2.diablo.sdk.jym.trade.api.SolleToAdapter
import com.r2.diablo.sdk.jym.trade.api.SolleToFacade
import com.r2.diablo.sdk.jym.trade.api.LoginAdapter
import com.r2.diablo.sdk.jym.trade.api.PageStatusListener
import com.r2.diablo.sdk.jym.trade.api.PictureAdapter
import com.r2.diablo.sdk.jym.trade.api.PublicParamsAdapter
import log.Logger2

class SolleToInitTask : Task() {

    override fun execute() {
        // The factory methods build a new login or picture adapter each time the SDK calls them.
        SolleToFacade.Companion.init(object : SolleToAdapter {
            override fun createLoginAdapter(): LoginAdapter = JymLoginAdapter()

            override fun createPictureAdapter(): PictureAdapter = JymPictureAdapter()

            // The OAID and user agent are looked up on every request through the framework
            // environment's application context, so the framework manager must be ready by then.
            override fun createPublicParamsAdapter(): PublicParamsAdapter = object : PublicParamsAdapter {
                override fun getOAIdSyn(): String? {
                    return DensityUtil.getOaid(FrameworkManager.getInstance().environment.applicationContext)
                }

                override fun getUserAgent(): String? {
                    return UserAgentUtil.getUserAgent(FrameworkManager.getInstance().environment.applicationContext)
                }

            }
        })
        SolleToFacade.pageStatusListener = object : PageStatusListener {
            override fun loadStart(args: JSONObject?) {
                Logger2.debug("" + args)
                // Each load callback logs args at debug level, then commits a business log named
                // for the stage, with args merged in through put.
                BizLogBuilder.make("jym_trade_page_load_start").put(args).commit()
            }

            override fun loadFailed(args: JSONObject?, code: Int?, message: String?) {
                Logger2.debug("" + args)
                // Failure logs carry the code and message as extra args, either of which may be
                // null.
                BizLogBuilder.make("jym_trade_page_load_failed")
                    .setArgs("code", code)
                    .setArgs("message", message)
                    .put(args).commit()
            }

            override fun loadComplete(args: JSONObject?, duration: Long) {
                Logger2.debug("" + args)
                // The completion log adds the duration value that the SDK passes in.
                BizLogBuilder.make("jym_trade_page_load_complete")
                    .setArgs("duration", duration)
                    .put(args).commit()
            }

            override fun onPageBackground(baseFragment: BaseFragment) {
                // When the fragment has no bundle wrapper, the safe call skips the notification;
                // otherwise the wrapper's bundle is sent under the background or foreground event
                // name.
                baseFragment.bundleWrapper?.apply {
                    FrameworkManager.getInstance().environment.sendNotification("on_jym_page_background", getBundle())
                }
            }

            override fun onPageForeground(baseFragment: BaseFragment) {
                baseFragment.bundleWrapper?.apply {
                    FrameworkManager.getInstance().environment.sendNotification("on_jym_page_foreground", getBundle())
                }
            }

        }
    }

    /**
     * Returning Main makes both the facade init and the listener assignment run on the main
     * thread.
     */
    override fun taskExecuteType() = ExecuteThreadType.Main
}
