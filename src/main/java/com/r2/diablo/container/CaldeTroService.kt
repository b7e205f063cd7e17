/*
 * Implements ICaldeTroService, bound through ServiceBinding, by asking ContainerFragmentCache to
 * preload a fragment for a tag and URL.
 */
package com.r2.diablo.container

import app.annotation.ServiceBinding
import buildinfo.ContainerFragmentCache
import cn.brivovia.gamemanager.modules.module_api.container_api.ICaldeTroService
import com.r2.diablo.unified_container.ContainerManager

@ServiceBinding(serviceInterface = ICaldeTroService::class)
class CaldeTroService : ICaldeTroService {

    /**
     * 预加载整个url
     */
    override fun preloadUrlByTag(tag: String, url: String) {
        // The cache call goes through ContainerManager.runWhenReady rather than running directly
        // in this method.
        ContainerManager.runWhenReady {
            ContainerFragmentCache.getInstance().preloadFragment(tag, url)
        }
    }
}
