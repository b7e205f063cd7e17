package com.r2.diablo.sdk.passport.account.connect.imp

import android.app.Activity
import android.app.Dialog
import android.view.ContextThemeWrapper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import app.connect.ActivityUtils
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager
import kotlinx.coroutines.launch
import passport.connect.PullUpConnectResult

/**
 * PassportConnectLoading 用于管理处理点通场景下尝试登录的加载状态。该对象主要用于控制加载指示器的显示和隐藏, 以及管理与加载相关的资源，如对话框和结果。
 * PassportConnectLoading objects are used to manage the loading status of login attempts at point-to-point scenarios.
 * This object is mainly used to control the display and hiding of the loading indicator, as well as to manage loading-related resources such as dialogs and results.
 */
class PassportConnectLoading : MediatorLiveData<Pair<Activity?, Boolean?>>() {

    // 保存点通加载结果, 类型为 PullUpConnectResult。通过该结果可以知道连接尝试的最终状态 (成功、失败等)。
    // Save point-to-point loading results.
    private var result: PullUpConnectResult? = null

    // MediatorLiveData, 单独设置加载状态, 其变化会同步到此 LiveData
    val setter = MediatorLiveData<Boolean>()

    // 在 PassportConnect 的协程作用域中执行初始化。
    // Initialize the dialog logic in the coroutine scope of PassportConnect.
    init {
        // addSource and observe must be called on the main thread, so this scope has to dispatch
        // there.
        PassportConnect.getScope().launch {
            init()
        }
    }

    private fun init() {
        // 将 setter 的更改添加为源，以便在其值发生变化时更新此 LiveData 的值, 保留activity
        // Adding changes to setter as the source to update the value of this LiveData when its value changes, preserving the activity
        addSource(setter) {
            // postValue is asynchronous; the activity from the latest value is kept, so a setter
            // change only flips the flag.
            postValue(Pair(value?.first, it))
        }
        // 订阅加载状态变化, 当加载状态变为 true 时显示加载对话框, 为 false 时隐藏对话框。
        // dialog 变量用于管理加载对话框的实例。
        // Subscription load state changes, display load dialog when load state is true, hide dialog when it is false.
        // The dialog variable is used to manage the loading dialog instance.
        observe(ProcessLifecycleOwner.get(), object : Observer<Pair<Activity?, Boolean?>> {
            // The dialog reference survives hides, so a later show for the same activity reuses
            // it.
            var dialog: Dialog? = null
            override fun onChanged(it: Pair<Activity?, Boolean?>) {
                if (it.second == true) {
                    // 获取当前有效的活动。
                    //Get the currently active activity.
                    val activity = it.first?.let { ActivityUtils.getValidActivity(it) }
                    if (activity != null) {
                        dialog?.apply {
                            // A dialog built for another activity is dismissed and replaced; the
                            // cast relies on the dialog's context wrapping its activity.
                            if ((context as ContextThemeWrapper).baseContext != activity) {
                                /**
                                 * Before show the dialog, check whether the dialog is attached to the activity context, if not, the dialog cannot be displayed.
                                 * In this case, the dismiss() is called first, on catch.
                                 */
                                runCatching {
                                    dismiss()
                                }
                            } else {
                                /** If show() fails, dismiss it and create a new dialog. */
                                try {
                                    show()
                                    // Reusing the existing dialog skips creation and keeps its
                                    // dismiss listener.
                                    return
                                } catch (e: Throwable) {
                                    runCatching { dismiss() }
                                }
                            }
                        }

                        dialog = PassportConnect.createLoadingDialog(activity)
                        dialog?.let {
                            it.setOnShowListener { }
                            it.setOnDismissListener {
                                // result is still null here if the dialog is dismissed before
                                // stopLoading.
                                PassportConnect.stat.onConnectLoadingDismiss(result)
                            }
                            it.show()
                        }
                    }
                } else {
                    // Both false and null hide the dialog.
                    runCatching { dialog?.dismiss() }
                }
            }
        })
    }

    /**
     * 开始加载逻辑。该方法检查是否已存在结果, 如果结果为空则显示加载; 如果结果已经存在则停止加载。
     * @param activity 要显示加载状态的活动。
     * Start the loading logic. This method checks if a result already exists; if the result is null, it displays loading; if it already exists, it stops loading.
     * @param activity The activity that should display the loading state.
     */
    fun startLoading(
        activity: Activity? = ActivityStatusManager.getInstance().startedActivity
    ) {
        // result is never reset, so after stopLoading this instance never shows loading again.
        if (result != null) return
        PassportConnect.getScope().launch {
            // Checked again because stopLoading may run before this coroutine starts; then the
            // setter posts false instead of showing.
            if (result == null) {
                postValue(Pair(activity, true))
            } else {
                setter.postValue(false)
            }
        }
    }

    /**
     * 停止加载逻辑。该方法将传入的结果保存并隐藏加载指示器。
     * @param pullUpConnectResult 拉起点通登录的结果, 包含结果状态和参数。
     * Stop the loading logic. This method saves the result passed in and hides the loading indicator.
     * @param pullUpConnectResult The result of pulling up point-to-point login includes the result status and parameters.
     */
    fun stopLoading(pullUpConnectResult: PullUpConnectResult) {
        // Set before posting false, so the dismiss listener reports this result; the activity is
        // cleared as well.
        result = pullUpConnectResult
        postValue(Pair(null, false))
    }

}
