/*
 * Creates an AppManager, sets its app id, then registers a list holding one new ComponentRegistry
 * as its manifests; the manager reference is not stored after execute returns.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import app.config8.AppManager
import com.norrirel.quanora.core.task.Task
import gamestrategy.ComponentRegistry

class MatrixInitTask : Task() {

    override fun execute() {
        AppManager().also { manager ->
            manager.initAppId("matrix-sampleapp")
            mutableListOf<ComponentRegistry>().also { registries ->
                registries.add(ComponentRegistry())
                manager.registerManifests(registries)
            }
        }
    }

}
