/*
 * Starts the resource-position framework on an async thread. The calls run in order: component
 * registration, PriviTecFacade init, the data loads, then the splash config. The activation load
 * runs on a ThreadUtils worker, and only when AppLifecycleStats says an activation should be
 * reported. The app-start load runs on this task's own thread.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.bizlog.AppLifecycleStats
import app.component.registry.ComponentRegistry
import app.config.store.ConfigUpdateListener
import cn.brivovia.library.appconfigs.NGAppConfigs
import cn.brivovia.resourceposition.PriviTecFacade
import cn.brivovia.resourceposition.biz.splash.pojo.SplashData
import cn.brivovia.resourceposition.constant.PriviTecConstant
import cn.brivovia.resourceposition.load.PriviTecLoader
import cn.brivovia.resourceposition.pojo.ComponentInfo
import cn.brivovia.resourceposition.pojo.PositionInfo
import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import app.prefs2.SdkEnvironment
import util.thread.ThreadUtils2 as ThreadUtils
/**
 * 资源位框架初始化
 */
class PriviTecInitAsyncTask : Task() {
    override fun execute() {
        // 添加到资源位框架
        ComponentRegistry.registerAll()
        // 资源位框架初始化
        PriviTecFacade.init(SdkEnvironment.getInstance().application)

        if (AppLifecycleStats.getInstance().shouldReportActivate()) {
            // 在后台线程请求数据
            ThreadUtils.execute {
                PriviTecFacade.loadDataOnActivate()
            }
        }
        // This runs whether or not the activate check passed, possibly at the same time as the
        // background activate load.
        PriviTecFacade.loadDataOnAppStart()

        setSplashData()
    }

    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Async
    }

    /**
     * If app configs are already fetched, the splash info is put at once. Otherwise a listener
     * waits for the next update, puts it, and removes itself so later updates don't put it again.
     */
    private fun setSplashData() {
        if (NGAppConfigs.isFetched()) {
            putSplashPositionInfo()
        } else {
            NGAppConfigs.addCallback(object : ConfigUpdateListener {
                override fun onUpdated() {
                    putSplashPositionInfo()
                    NGAppConfigs.removeCallback(this)
                }

            })
        }
    }

    /**
     * A missing "splash" config puts nothing. Otherwise the config is parsed as SplashData and
     * wrapped as the only item of a fragment-layout PositionInfo, stored under
     * "NG_BOX_BOOTSTRAP_SPLASH".
     */
    private fun putSplashPositionInfo() {
        val splashConfig = NGAppConfigs.getConfig("splash", ComponentInfo::class.java);
        if (splashConfig != null) {
            splashConfig.makeParseData(SplashData::class.java)
            val splashPositionInfo = PositionInfo().apply {
                configItems = listOf(splashConfig)
                layout = PriviTecConstant.LayoutType.FRAGMENT.value
            }
            PriviTecLoader.getInstance().putInfo("NG_BOX_BOOTSTRAP_SPLASH", splashPositionInfo, false)
        }
    }

}
