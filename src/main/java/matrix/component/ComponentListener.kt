/*
 * Receives the result of a component load: the list on success, or a failure.
 */
package matrix.component

import cn.gallarel.framework.model.ComponentDTO

interface ComponentListener {
    fun onSuccess(components: List<ComponentDTO>)
    fun onFail()
}
