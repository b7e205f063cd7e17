/*
 * Pushes app-wide setup into shared registries: an app id held in a companion field, component
 * classes registered by id in the ComponentRegistry singleton, each provider's components added in
 * bulk, and a stat handler stored in ServiceRegistry under service_stat.
 */
package app.config8

import app.service.ServiceRegistry
import app.service.StatEventHandler
import matrix.component.BaseComponent
import matrix.component.ComponentRegistry
import matrix.component.ComponentsProvider

class AppManager {

    companion object {
        /**
         * Reading this before initAppId throws UninitializedPropertyAccessException.
         */
        lateinit var APP_ID: String
    }

    fun initAppId(app_id: String) {
        APP_ID = app_id
    }

    fun registerComponent(id: String, component: Class<out BaseComponent<*>>) {
        ComponentRegistry.getInstance().register(id, component)
    }

    fun registerManifests(manifests: List<ComponentsProvider>) {
        for (manifest in manifests) {
            val components = manifest.getComponents()
            // A provider whose component list is null is skipped.
            components?.let {
                ComponentRegistry.getInstance().registerAll(it)
            }
        }
    }

    fun reportStat(stat: StatEventHandler) {
        ServiceRegistry.instance.registerService("service_stat", stat)
    }
}
