/*
 * Supplies the ViewModelStore of whatever ownerProducer returns. A result that is not a
 * ViewModelStoreOwner throws ClassCastException.
 */
package cn.gallarel.scene.gamezone

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("UNCHECKED_CAST")
class GameZoneSceneStoreProvider(private val ownerProducer: () -> Any) :
    Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore =
        (ownerProducer() as ViewModelStoreOwner).viewModelStore

}
