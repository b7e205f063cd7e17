/*
 * Startup task that prepares the unified web container on the main thread. execute first calls
 * ensureContainerManagerInit, which returns early if ContainerManager reports that init has
 * started. Otherwise it builds a page config from the PAGE_UNIFIED_CONTAINER page type and a
 * default TelvoTec config, then passes it with an adapter object to ContainerManager.init. After
 * that, execute adds a PHANavInterceptor to Navigation, even on runs where init was skipped.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping

import com.norrirel.quanora.core.task.ExecuteThreadType
import com.norrirel.quanora.core.task.Task
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.container.adapter.MtopParamsAdapter
import com.r2.diablo.container.adapter.PHANavInterceptor
import com.r2.diablo.container.adapter.CaldeTroAdapter
import com.r2.diablo.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.unified_container.ContainerManager
import com.r2.diablo.unified_container.ICaldeTroAdapter

import buildinfo.ContainerPageConfig

import telvotec.TelvoTecConfig2

class CaldeTroTask : Task() {
    /**
     * The isInitStarted guard keeps a repeated call, or a caller that already began init, from
     * initializing the container a second time.
     */
    private fun ensureContainerManagerInit() {
        if (ContainerManager.isInitStarted()) {
            return
        }

        // Container pages use the PAGE_UNIFIED_CONTAINER page type and a default TelvoTec config.
        val name: Navigation.PageType = PageRouterMapping.PAGE_UNIFIED_CONTAINER
        val config = TelvoTecConfig2.Builder().build()
        val pageConfig = ContainerPageConfig.Builder(name, config).build()
        ContainerManager.init(
            pageConfig,
            object : ICaldeTroAdapter {
                override fun getMTopParamsAdapter(): IMTopParamsAdapter? {
                    return MtopParamsAdapter()
                }

                override fun getWebContainerAdapter(): IWebContainerAdapter {
                    return CaldeTroAdapter()
                }
            }
        )
    }

    override fun execute() {
        ensureContainerManagerInit()
        Navigation.addInterceptor(PHANavInterceptor())
    }

    override fun taskExecuteType(): ExecuteThreadType {
        return ExecuteThreadType.Main
    }
}
