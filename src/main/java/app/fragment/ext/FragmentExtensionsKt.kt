/*
 * Extension helpers for fragments and activities: getting ViewModels from the right owner,
 * guarding LiveData and coroutine Job state, committing fragment transactions, inflating layouts,
 * mapping LiveData and writing booleans to a Parcel. The functions do not call one another or
 * share state; only logOrRethrow reads a global debug flag.
 */
package app.fragment.ext

import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.core.os.ParcelCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.r2.diablo.framework.base.log.Timber

import account.config.AccountConfig

import kotlinx.coroutines.Job

/**
 * The factory is used only when this fragment's store holds no VM yet, so later calls return the
 * same instance.
 */
inline fun <reified VM : ViewModel> Fragment.viewModelProvider(provider: ViewModelProvider.Factory): VM {
    val viewModelProvider = ViewModelProvider(this, provider)
    return viewModelProvider[VM::class.java]
}

inline fun <reified VM : ViewModel> FragmentActivity.viewModelProvider(provider: ViewModelProvider.Factory):
        VM {
    val viewModelProvider = ViewModelProvider(this, provider)
    return viewModelProvider[VM::class.java]
}

/**
 * Scoping to the parent fragment lets sibling child fragments share one instance; throws
 * NullPointerException when there is no parent.
 */
inline fun <reified VM : ViewModel> Fragment.parentViewModelProvider(provider: ViewModelProvider.Factory): VM {
    val parent = parentFragment!!
    val viewModelProvider = ViewModelProvider(parent, provider)
    return viewModelProvider[VM::class.java]
}

/**
 * requireActivity throws IllegalStateException if the fragment is not attached.
 */
inline fun <reified VM : ViewModel> Fragment.activityViewModelProvider(provider: ViewModelProvider.Factory): VM {
    val activity = requireActivity()
    val viewModelProvider = ViewModelProvider(activity, provider)
    return viewModelProvider[VM::class.java]
}

/**
 * 返回自身。
 *
 * 用于将 when 语句作为表达式使用，从而要求匹配所有分支。
 */
fun <T> T.checkAllMatched(): T {
    return this
}

fun Job?.cancelIfActive() {
    // A null job or one already completed or cancelled is left alone.
    if (this != null && isActive) {
        cancel()
    }
}

fun runAndReturnTrue(block: () -> Unit): Boolean {
    block()
    return true
}

fun logOrRethrow(t: Throwable) {
    // Debug builds fail fast by throwing; other builds only log a warning and carry on.
    if (AccountConfig.debugEnabled) {
        throw t
    } else {
        Timber.w(t)
    }
}

/**
 * MutableLiveData 设置值，避免多次设置相同的值。
 */
fun <T> MutableLiveData<T>.setValueIfNew(newValue: T) {
    // Compared with equals, so an equal value does not re-notify observers; setting value must
    // happen on the main thread.
    if (this.value != newValue) {
        this.value = newValue
    }
}

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction) {
    // func must return the transaction, usually the result of chained calls such as replace,
    // because commit is called on what it returns.
    beginTransaction().func().commit()
}

/**
 * LayoutInflater 可以直接为某一个 ViewGroup  inflate 出 layout。当然了，通过 attachToRoot 来确定。
 */
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View {
    // With attachToRoot false the parent only supplies layout params and the new view is returned;
    // with true, this group is returned.
    return LayoutInflater.from(context).inflate(layout, this, attachToRoot)
}

/**
 * Convenience method to call `androidx.lifecycle.Transformations.map(this, body)`.
 *
 * @param body The transformation to apply to this [LiveData].
 * @return A new [LiveData] that maps values to type [Y]
 */
fun <X, Y : Any> LiveData<X>.map(body: (X) -> Y): LiveData<Y> = Transformations.map(this, body)

fun Parcel.readBooleanUsingCompat(): Boolean {
    // Reads must mirror writeBooleanUsingCompat in the same order the values were written.
    return ParcelCompat.readBoolean(this)
}

fun Parcel.writeBooleanUsingCompat(value: Boolean) {
    return ParcelCompat.writeBoolean(this, value)
}
