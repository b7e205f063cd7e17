package com.r2.diablo.oneprivacy.permission.impl.request

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.r2.diablo.oneprivacy.util.L
import loader.PermissionTasks

/**
 * One system permission request at a time: opens the permission page through the router and hands
 * the page's result back to the waiting caller. A page that closes without a result counts as
 * all denied.
 */
object PermissionFlow {

    private const val SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW"

    private var pendingPermissions: Array<String>? = null
    private var pendingCallback: ((Map<String, Int>) -> Unit)? = null
    private var appContext: Context? = null

    /**
     * Asks for permissions on the page the router opens. callback gets each permission with
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. A request made while another waits
     * replaces it, and the waiting one is answered as denied.
     */
    @JvmStatic
    fun request(
        context: Context,
        router: IPermissionRouter,
        permissions: Array<String>,
        explain: String?,
        showRational: Boolean,
        callback: (Map<String, Int>) -> Unit
    ) {
        deliver(null)
        pendingPermissions = permissions
        pendingCallback = callback
        appContext = context.applicationContext
        val intent = Intent(context, router.getPermissionActivity())
        intent.putExtra("permissions", permissions)
        intent.putExtra("explain", explain)
        intent.putExtra("showRational", showRational)
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        router.jumpTo(context, intent)
    }

    /**
     * A request for permissions that the page of PermissionActivity handles.
     */
    @JvmStatic
    fun createTask(context: Context, permissions: Array<out String>): PermissionTasks.Task =
        PermissionTasks.Task(context, arrayOf(*permissions))

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val result = HashMap<String, Int>()
        permissions.forEachIndexed { index, permission ->
            result[permission] = grantResults.getOrElse(index) { PackageManager.PERMISSION_DENIED }
        }
        deliver(result)
    }

    /**
     * The overlay permission comes back from its settings page; its state is read from the
     * system.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val context = appContext
        val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context != null && Settings.canDrawOverlays(context))
        deliver(mapOf(SYSTEM_ALERT_WINDOW to if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    /**
     * The permission page has closed; a request still waiting gets a denial.
     */
    @JvmStatic
    fun onFinish() {
        deliver(null)
    }

    /**
     * A null result answers every waiting permission as denied.
     */
    private fun deliver(result: Map<String, Int>?) {
        val callback = pendingCallback ?: return
        val permissions = pendingPermissions ?: emptyArray()
        pendingCallback = null
        pendingPermissions = null
        val answer = result ?: permissions.associateWith { PackageManager.PERMISSION_DENIED }
        L.debug("PermissionFlow#deliver: %s", answer)
        callback(answer)
    }
}
