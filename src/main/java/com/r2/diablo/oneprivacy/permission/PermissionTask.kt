package com.r2.diablo.oneprivacy.permission

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import app.permission2.PermissionHelper
import app.permission2.PermissionRequest2
import app.permission2.PrivacyPermissionOptions
import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener
import com.r2.diablo.oneprivacy.permission.impl.PrivacyPermissionStat
import com.r2.diablo.oneprivacy.permission.impl.request.IPermissionDialog
import com.r2.diablo.oneprivacy.permission.impl.request.PermissionFlow
import com.r2.diablo.oneprivacy.util.L
import java.util.LinkedList

/**
 * 权限申请流程：按顺序处理一次申请里的每个权限项——已授权的跳过，需要时先弹说明，再向系统申请；
 * 被拒后按配置再试一次或引导去设置；全部结束后把结果交给申请方。
 */
class PermissionTask private constructor(
    private val options: PrivacyPermissionOptions,
    permissionItems: LinkedList<PermissionItem>
) {
    private val transfer = PermissionTransfer(permissionItems)

    private val stat = PrivacyPermissionStat(options.stat)

    /** 当前生效的权限项 */
    val permissions: List<PermissionItem>
        get() = transfer.getPermissions()

    fun update(items: List<PermissionItem>) {
        transfer.update(items)
    }

    private fun run(request: PermissionRequest2) {
        val activity = request.activity
        if (activity == null || activity.isFinishing || request.permissionItems.isEmpty()) {
            finish(request, null)
            return
        }
        val dialog = options.dialogFactory.create(request)
        next(request, dialog, request.currentIndex)
    }

    /**
     * Handles the item at index, or ends the request when all items are done.
     */
    private fun next(request: PermissionRequest2, dialog: IPermissionDialog, index: Int) {
        if (index >= request.permissionItems.size) {
            complete(request, dialog)
            return
        }
        request.currentIndex = index
        val item = request.getCurrentPermissionItem()
        if (PermissionHelper.hasAllGranted(item.permissions)) {
            record(request, item.permissions, PackageManager.PERMISSION_GRANTED)
            next(request, dialog, request.getNextIndex())
            return
        }
        if (request.useDialogRational) {
            stat.reportRequest(IPrivacyPermissionStat.rational, IPrivacyPermissionStat.show, request)
            dialog.showRation(object : IPermissionDialog.OnDialogActionListener {
                override fun onConfirm() {
                    stat.reportRequest(IPrivacyPermissionStat.rational, IPrivacyPermissionStat.confirm, request)
                    requestSystem(request, dialog, item, 0)
                }

                override fun onCancel() {
                    stat.reportRequest(IPrivacyPermissionStat.rational, IPrivacyPermissionStat.cancel, request)
                    record(request, item.permissions, PackageManager.PERMISSION_DENIED)
                    next(request, dialog, request.getNextIndex())
                }
            })
        } else {
            requestSystem(request, dialog, item, 0)
        }
    }

    /**
     * Asks the system for the item. On denial: a permission the system will no longer ask for
     * leads to the go-setting prompt; otherwise it is tried again while tries remain.
     */
    private fun requestSystem(request: PermissionRequest2, dialog: IPermissionDialog, item: PermissionItem, tries: Int) {
        val activity = request.requireActivity()
        stat.reportRequest(IPrivacyPermissionStat.permission, IPrivacyPermissionStat.request, request)
        item.state.requestCount++
        PermissionFlow.request(
            activity, options.router, item.permissions, transfer.transfer(item), !request.useDialogRational
        ) { result ->
            request.resultMap.putAll(result)
            item.state.retryCount++
            item.state.updateState(request)
            val granted = item.permissions.all { result[it] == PackageManager.PERMISSION_GRANTED }
            if (granted) {
                stat.reportRequest(IPrivacyPermissionStat.permission, IPrivacyPermissionStat.accept, request)
                next(request, dialog, request.getNextIndex())
                return@request
            }
            stat.reportRequest(IPrivacyPermissionStat.permission, IPrivacyPermissionStat.refuse, request)
            val askable = PermissionHelper.shouldShowRationale(activity, item.permissions)
            item.state.hasForbidden = !askable
            when {
                !askable && tries == 0 -> dialog.showGoSetting(nextOnAction(request, dialog))
                item.needTry && tries + 1 < request.tryTime -> dialog.showTryAgain(object : IPermissionDialog.OnDialogActionListener {
                    override fun onConfirm() {
                        stat.reportRequest(IPrivacyPermissionStat.tryAgain, IPrivacyPermissionStat.confirm, request)
                        requestSystem(request, dialog, item, tries + 1)
                    }

                    override fun onCancel() {
                        stat.reportRequest(IPrivacyPermissionStat.tryAgain, IPrivacyPermissionStat.cancel, request)
                        next(request, dialog, request.getNextIndex())
                    }
                })
                else -> next(request, dialog, request.getNextIndex())
            }
        }
    }

    private fun nextOnAction(request: PermissionRequest2, dialog: IPermissionDialog) =
        object : IPermissionDialog.OnDialogActionListener {
            override fun onConfirm() {
                next(request, dialog, request.getNextIndex())
            }

            override fun onCancel() {
                next(request, dialog, request.getNextIndex())
            }
        }

    /**
     * With several items and some still denied, the user is offered the settings page once; the
     * results are read again when the user comes back.
     */
    private fun complete(request: PermissionRequest2, dialog: IPermissionDialog) {
        val denied = request.resultMap.any { it.value != PackageManager.PERMISSION_GRANTED }
        if (!denied || request.permissionItems.size < 2) {
            finish(request, dialog)
            return
        }
        stat.reportRequest(IPrivacyPermissionStat.allGoSetting, IPrivacyPermissionStat.show, request)
        dialog.showAllGoSetting(request, object : IPermissionDialog.OnDialogActionListener {
            override fun onConfirm() {
                // finished by the settings result below
            }

            override fun onCancel() {
                finish(request, dialog)
            }
        }, object : OnOpenSettingListener {
            override fun onResult(resultCode: Int) {
                request.permissionItems.forEach { item ->
                    item.permissions.forEach { permission ->
                        request.resultMap[permission] = if (PermissionHelper.hasAllGranted(arrayOf(permission))) {
                            PackageManager.PERMISSION_GRANTED
                        } else {
                            PackageManager.PERMISSION_DENIED
                        }
                    }
                }
                finish(request, dialog)
            }
        })
    }

    private fun finish(request: PermissionRequest2, dialog: IPermissionDialog?) {
        val allGranted = request.permissionItems.all { PermissionHelper.hasAllGranted(it.permissions) }
        if (dialog != null) {
            stat.reportRequest(IPrivacyPermissionStat.permission, IPrivacyPermissionStat.SECTION_ALL, request)
        }
        L.debug("PermissionTask#finish %s: %s, %s", request.bizName, allGranted, request.resultMap)
        request.resultCallback?.onResult(allGranted, request.resultMap)
    }

    private fun record(request: PermissionRequest2, permissions: Array<String>, result: Int) {
        permissions.forEach { request.resultMap[it] = result }
    }

    companion object {
        @Volatile
        private var instance: PermissionTask? = null

        /**
         * 初始化：保存配置和权限项，之后才能发起申请
         */
        @JvmStatic
        fun start(options: PrivacyPermissionOptions, permissionItems: LinkedList<PermissionItem>) {
            instance = PermissionTask(options, permissionItems)
        }

        /**
         * Throws before start has been called.
         */
        @JvmStatic
        fun getInstance(): PermissionTask =
            instance ?: throw IllegalStateException("PermissionTask is not started")

        @JvmStatic
        fun getTransfer(): PermissionTransfer = getInstance().transfer

        /**
         * The text that explains an item before it is asked for.
         */
        @JvmStatic
        fun getDescriptionTransfer(): PermissionTransfer = getInstance().transfer

        /**
         * 发起一次权限申请（主线程）
         */
        @JvmStatic
        fun startRequest(request: PermissionRequest2) {
            getInstance().run(request)
        }

        /**
         * Opens the in-app page that lists each permission with its state.
         */
        @JvmStatic
        fun requestTask(activity: Activity) {
            if (!activity.isFinishing) {
                PermissionHelper.openSystemPermissionPage()
            }
        }

        /**
         * Opens this app's page in the system settings; listener hears Activity.RESULT_OK once the
         * user is back on activity.
         */
        @JvmStatic
        fun openSetting(activity: Activity, listener: OnOpenSettingListener?) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                L.error(e)
                listener?.onResult(Activity.RESULT_CANCELED)
                return
            }
            listener ?: return
            val application = activity.application
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                private var left = false

                override fun onActivityPaused(a: Activity) {
                    if (a === activity) left = true
                }

                override fun onActivityResumed(a: Activity) {
                    if (a === activity && left) {
                        application.unregisterActivityLifecycleCallbacks(this)
                        listener.onResult(Activity.RESULT_OK)
                    }
                }

                override fun onActivityDestroyed(a: Activity) {
                    if (a === activity) {
                        application.unregisterActivityLifecycleCallbacks(this)
                        listener.onResult(Activity.RESULT_CANCELED)
                    }
                }

                override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(a: Activity) {}
                override fun onActivityStopped(a: Activity) {}
                override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
            })
        }
    }
}
