// Stand-in for androidx.fragment.app.viewModels (fragment-ktx): a lazy view model kept in the store of the owner
// given (the fragment itself by default).
package androidx.fragment.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

inline fun <reified VM : ViewModel> Fragment.viewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this }
): Lazy<VM> = lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(ownerProducer()).get(VM::class.java) }
