/*
 * Describes one permission request: an activity, a business name and an ordered list of items
 * addressed through currentIndex, with results kept in resultMap. The retry count and rationale
 * style start from the shared PermissionConfig. The chained with- setters can override them before
 * requestPermissions hands the request to PermissionTask on the main thread.
 */
package app.permission2

import android.app.Activity
import com.r2.diablo.oneprivacy.permission.PermissionItem
import com.r2.diablo.oneprivacy.permission.PermissionRequestResultCallback
import com.r2.diablo.oneprivacy.permission.PermissionTask
import com.r2.diablo.oneprivacy.permission.impl.request.PermissionConfig
import permission.PermissionConfigManager
import permission.PermissionItemState
import util.thread.ThreadUtils2

class PermissionRequest2(
    var activity: Activity? = null,
    val bizName: String,
    val permissionItems: List<PermissionItem>
) {
    var currentIndex = 0

    var resultCallback: PermissionRequestResultCallback? = null

    var tryTime = getConfig().tryTime

    /**
     * Dialog rationale is used when the config is not enabled or this bizName is on its disable
     * list, e.g. enable true with bizName listed gives true.
     */
    var useDialogRational = getConfig().run {
        !enable || newStyleDisableBizList?.contains(bizName) == true
    }

    val resultMap = HashMap<String, Int>()

    val startTime = System.currentTimeMillis()

    /**
     * Item states are reset only when an activity is given. The property initializers above run
     * before this block because they are declared earlier.
     */
    init {
        permissionItems.forEach {
            if (activity != null) {
                it.state.resetState(this)
            }
        }
    }

    constructor(
        activity: Activity,
        bizName: String,
        permissionItem: PermissionItem
    ) : this(activity, bizName, listOf(permissionItem))

    fun getPendingPermissions(): List<PermissionItem> {
        // An item with a null state, or one not marked granted, counts as pending.
        return permissionItems.filter { it.state?.isGranted != true }
    }

    fun getDeniedTipMessage(): String {
        val sb = StringBuilder()
        val items = getPendingPermissions()
        items.forEach {
            sb.append(it.alias).append("、")
        }
        // Drops the trailing separator, e.g. aliases A and B build "A、B、", which becomes "A、B".
        if (sb.lastIndex > 0) {
            sb.deleteCharAt(sb.lastIndex)
        }
        // With no pending items the result is empty. Otherwise the message uses the first pending
        // item's appName.
        return if (sb.isEmpty()) {
            sb.toString()
        } else {
            String.format(
                "当前已禁止%s申请\"%s\"权限，你可以前往系统设置中重新打开权限",
                items[0].appName,
                sb.toString()
            )
        }
    }

    fun requireActivity(): Activity {
        // Throws when activity is null, which is the primary constructor's default.
        return activity!!
    }

    fun getConfig(): PermissionConfig {
        return PermissionConfigManager.getInstance().getConfig()
    }

    open fun getCurrentPermissionItem(): PermissionItem {
        return permissionItems[currentIndex]
    }

    fun getCurrentPermissionState(): PermissionItemState {
        return getCurrentPermissionItem().state
    }

    fun getNextIndex(): Int {
        return currentIndex + 1
    }

    fun requestPermissions() {
        // Passes this request to PermissionTask.startRequest inside ThreadUtils2.postToMain.
        ThreadUtils2.postToMain {
            PermissionTask.startRequest(this)
        }
    }

    fun withResultCallback(resultCallback: PermissionRequestResultCallback): PermissionRequest2 {
        this.resultCallback = resultCallback
        return this
    }

    fun withTryTime(tryTime: Int): PermissionRequest2 {
        this.tryTime = tryTime
        return this
    }

    fun withDialogRational(useDialogRational: Boolean): PermissionRequest2 {
        this.useDialogRational = useDialogRational
        return this
    }

    open class PermissionRequestBuilder(val activity: Activity) {
        var bizName: String = "default"
        var permissionItems: List<PermissionItem> = emptyList<PermissionItem>()
    }
}
