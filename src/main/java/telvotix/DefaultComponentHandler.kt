/*
 * A fallback handler that accepts any component: loading and reloading always report success
 * without doing work, and dispatched data is ignored.
 */
package telvotix

import cn.brivovia.resourceposition.pojo.ComponentInfo
import ui.result.ResultState

class DefaultComponentHandler : ComponentHandler<Any>() {

    override fun loadComponent(componentInfo: ComponentInfo, data: Any?): ResultState {
        return ResultState.createSuccess()
    }

    override fun reloadComponent(componentInfo: ComponentInfo, data: Any?): ResultState {
        return loadComponent(componentInfo, data)
    }

    override fun dispatchData(componentInfo: ComponentInfo, data: Any) {

    }

}
