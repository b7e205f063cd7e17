/*
 * Delivers values of type T for one key to registered Android observers through a Kotlin
 * SharedFlow, or sends them to other processes as a broadcast Intent. Each registration starts its
 * own coroutine in externalScope that collects the flow and passes each event to that observer's
 * ObserverWrapper. Lifecycle-bound registrations also check the owner's state before delivering
 * and unregister themselves on ON_DESTROY. Registration and removal run on the main thread,
 * posting there when called from elsewhere, and mObservable and mJobs link each caller's Observer
 * to its wrapper and collecting Job.
 */
package com.r2.diablo.base.eventbus.ktx

import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.eventbus.core.LiveEventBusCore
import com.r2.diablo.base.eventbus.core.Observable
import com.r2.diablo.base.eventbus.core.ObserverWrapper
import com.r2.diablo.base.eventbus.ipc.core.ProcessorManager
import com.r2.diablo.base.eventbus.logger.DefaultLogger
import com.r2.diablo.base.eventbus.logger.LoggerManager
import com.r2.diablo.base.eventbus.utils.ThreadUtils
import java.util.HashMap
import java.util.logging.Level
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collect

class FlowEventBus<T>(
	private val key: String,
	private val externalScope: CoroutineScope
) : Observable<T> {
	// 主线程
	private val mainHandler = Handler(Looper.getMainLooper())

	private val liveData = LifecycleMutableSharedFlow<T>(key = key)

	inner class LifecycleMutableSharedFlow<T>(key: String) {
		// With no replay and no buffer, emit suspends until every current collector has taken the
		// event. An event emitted while nothing is collecting is lost, and a later registration
		// never sees earlier events.
		private val _events = MutableSharedFlow<T>()
		val events: SharedFlow<T> = _events.asSharedFlow()

		private val mKey = key

		private fun autoClear(): Boolean {
			return if (LiveEventBusCore.get().observableConfigs.containsKey(mKey)) {
				LiveEventBusCore.get().observableConfigs[mKey]?.autoClear ?: false
			} else false
		}

		private fun lifecycleObserverAlwaysActive(): Boolean {
			return if (LiveEventBusCore.get().observableConfigs.containsKey(mKey)) {
				LiveEventBusCore.get().observableConfigs[mKey]?.lifecycleObserverAlwaysActive
					?: false
			} else false
		}


		// Sets the minimum state an owner needs for delivery: CREATED when the key's config sets
		// lifecycleObserverAlwaysActive, otherwise STARTED. By default, an owner that is stopped
		// but not destroyed skips events.
		fun observerActiveLevel(): Lifecycle.State {
			return if (lifecycleObserverAlwaysActive()) Lifecycle.State.CREATED else Lifecycle.State.STARTED
		}

		suspend fun produceEvent(event: T) {
			_events.emit(event)
		}

		// Only logs, unless autoClear is set for the key; then the key's entry is removed from the
		// core bus map. The observer argument is used only in the log message.
		fun removeObserver(observer: Observer<in T?>) {
			if (autoClear()) {
				LiveEventBusCore.get().bus.remove(mKey)
			}
			logger.log(Level.INFO, "observer removed: $observer")
		}
	}

	/**
	 * Collectors look up the wrapper on every event, so removing an entry here stops delivery even
	 * before its Job is cancelled.
	 */
	private val mObservable: MutableMap<Observer<*>, ObserverWrapper<T>> =
		HashMap<Observer<*>, ObserverWrapper<T>>()

	private val mJobs: MutableMap<Observer<*>, Job> = HashMap<Observer<*>, Job>()

	private var logger: LoggerManager =
		LoggerManager(logger = DefaultLogger())


	@MainThread
	private fun broadcastInternal(value: T?, isSticky: Boolean, isInnerApp: Boolean) {
		logger.log(Level.INFO, "broadcast: $value foreground: $isSticky with key: $key")
		val app = DiablobaseApp.getInstance().application
		if (app == null) {
			logger.log(Level.WARNING, "application is null, you can try setContext() when config")
			return
		}
		// The key travels in the Intent under leb_ipc_key. isSticky, which receives broadcast's
		// foreground flag, adds the foreground receiver flag, and isInnerApp limits delivery to
		// this app's package.
		val intent = Intent("intent.action.ACTION_LEB_IPC")
		if (isSticky && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
		}
		if (isInnerApp) {
			intent.setPackage(app.packageName)
		}
		intent.putExtra("leb_ipc_key", key)
		// When writeTo returns false, nothing is sent. A failing sendBroadcast is printed, not
		// rethrown.
		if (ProcessorManager.getManager().writeTo(intent, value)) {
			try {
				app.sendBroadcast(intent)
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}


	/**
	 * Sticky and non-sticky registrations collect the same way, since nothing is replayed and no
	 * registration skips an event; label only names the kind in the log.
	 */
	@MainThread
	private fun observeForeverInternal(observer: Observer<T?>, label: String = "observe forever") {
		val observerWrapper = ObserverWrapper<T>(observer)
		mObservable[observer] = observerWrapper

		// 直接在这里启动一个协程来收集事件
		mJobs[observer] = externalScope.launch {
			liveData.events.collect { event ->
				mObservable[observer]?.onChanged(event)
			}
		}
		logger.log(
			Level.INFO,
			"$label observer: $observerWrapper($observer) with key: $key"
		)
	}

	@MainThread
	private fun observeInternal(owner: LifecycleOwner, observer: Observer<T?>, label: String = "observe") {
		val observerWrapper = ObserverWrapper<T>(observer)
		mObservable[observer] = observerWrapper

		mJobs[observer] = externalScope.launch {
			liveData.events.collect { event ->
				if (owner.lifecycle.currentState.isAtLeast(liveData.observerActiveLevel())) {
					mObservable[observer]?.onChanged(event)
				}
			}
		}
		// On ON_DESTROY, the collector is cancelled and the wrapper dropped, so lifecycle
		// registrations need no explicit removeObserver.
		owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
			if (event == Lifecycle.Event.ON_DESTROY) {
				removeObserverInternal(observer)
			}
		})

		logger.log(
			Level.INFO,
			"$label observer: $observerWrapper($observer) on owner: $owner with key: $key"
		)
	}

	@MainThread
	private fun observeStickyForeverInternal(observer: Observer<T?>) {
		observeForeverInternal(observer, "observe sticky forever")
	}

	@MainThread
	private fun observeStickyInternal(owner: LifecycleOwner, observer: Observer<T?>) {
		observeInternal(owner, observer, "observe sticky")
	}

	/**
	 * Cancels the observer's collector and drops its wrapper; an unknown observer is passed
	 * through unchanged.
	 */
	@MainThread
	private fun removeObserverInternal(observer: Observer<T?>) {
		mJobs.remove(observer)?.cancel()
		var mObserver = observer
		if (mObservable.containsKey(observer)) {
			mObserver = mObservable.remove(observer)!!
		}
		liveData.removeObserver(mObserver)
	}

	/**
	 * With no application, the value is posted in-process instead. Otherwise the Intent is built
	 * on the main thread.
	 */
	override fun broadcast(value: T?, foreground: Boolean, onlyInApp: Boolean) {
		val application = DiablobaseApp.getInstance().application
		if (application != null) {
			if (ThreadUtils.isMainThread()) {
				broadcastInternal(value, foreground, onlyInApp)
			} else {
				mainHandler.post { broadcastInternal(value, foreground, onlyInApp) }
			}
		} else {
			post(value)
		}
	}

	override fun observe(owner: LifecycleOwner, observer: Observer<T?>) {
		if (ThreadUtils.isMainThread()) {
			observeInternal(owner, observer)
		} else {
			mainHandler.post { observeInternal(owner, observer) }
		}
	}

	override fun observeForever(observer: Observer<T?>) {
		if (ThreadUtils.isMainThread()) {
			observeForeverInternal(observer)
		} else {
			mainHandler.post { observeForeverInternal(observer) }
		}
	}

	override fun observeSticky(owner: LifecycleOwner, observer: Observer<T?>) {
		if (ThreadUtils.isMainThread()) {
			observeStickyInternal(owner, observer)
		} else {
			mainHandler.post { observeStickyInternal(owner, observer) }
		}
	}

	override fun observeStickyForever(observer: Observer<T?>) {
		if (ThreadUtils.isMainThread()) {
			observeStickyForeverInternal(observer)
		} else {
			mainHandler.post { observeStickyForeverInternal(observer) }
		}
	}

	/**
	 * The call returns at once. The emit then runs on Dispatchers.Main and suspends there until
	 * every collector has received the value.
	 */
	override fun post(value: T?) {
		if(value == null) return
		externalScope.launch {
			withContext(Dispatchers.Main) {
				postInternal(value)
			}
		}
	}

	override fun postAcrossApp(value: T?) {
		broadcast(value, foreground = false, onlyInApp = false)
	}

	/**
	 * Passing onlyInApp=true restricts the broadcast to this app's package. postAcrossApp passes
	 * false and sends with no package restriction.
	 */
	override fun postAcrossProcess(value: T?) {
		if(value == null) return
		broadcast(value, foreground = false, onlyInApp = true)
	}

	/**
	 * Example: postDelay(v, 500) waits 500 ms in externalScope, then emits on the main dispatcher.
	 * If externalScope is cancelled during the wait, the value is dropped.
	 */
	override fun postDelay(value: T?, delay: Long) {
		if(value == null) return
		externalScope.launch {
			delay(delay)
			withContext(Dispatchers.Main) {
				postInternal(value)
			}
		}
	}

	suspend fun postInternal(value: T) {
		logger.log(Level.INFO, "post: $value with key: $key")
		liveData.produceEvent(value)
	}

	override fun postOrderly(value: T?) {
		if(value == null) return
		externalScope.launch {
			withContext(Dispatchers.Main) {
				postInternal(value)
			}
		}
	}

	/**
	 * The owner's state is checked only after the delay. If the owner is null or below STARTED at
	 * that moment, the value is discarded and not retried.
	 */
	override fun postDelay(owner: LifecycleOwner?, value: T?, delay: Long) {
		if(value == null) return
		externalScope.launch {
			delay(delay)
			if(owner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true) {
				withContext(Dispatchers.Main) {
					postInternal(value)
				}
			}
		}
	}

	/**
	 * observeForever and observeStickyForever registrations have no lifecycle to end them, so they
	 * are removed only through this call.
	 */
	override fun removeObserver(observer: Observer<T?>) {
		if (ThreadUtils.isMainThread()) {
			removeObserverInternal(observer)
		} else {
			mainHandler.post { removeObserverInternal(observer) }
		}
	}
}
