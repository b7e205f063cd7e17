/*
 * Two process-wide mutable sets collecting registered layout factories and component providers.
 */
package privitec

import component.ResComponentProvider
import position.PositionComponentFactory

object PriviTecListeners {

    val layoutListeners: HashSet<PositionComponentFactory> = hashSetOf()

    val componentListeners: HashSet<ResComponentProvider> = hashSetOf()
}
