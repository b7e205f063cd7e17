/*
 * Supplies rationale dialog text by mapping each permission string to the PermissionItem that
 * declares it. update() replaces the current list but only adds to or overwrites map entries, so
 * permissions from earlier lists stay mapped. When several items declare the same permission, the
 * last one in the list wins. transfer(item) passes the item's own toast only when useCurrent is
 * set; otherwise it passes an empty default, so the per-permission lookup is used.
 */
package com.r2.diablo.oneprivacy.permission

import android.content.Context
import android.text.TextUtils
import com.r2.diablo.base.DiablobaseApp
import permission3.PermissionRationale
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 权限申请弹窗内容构造
 *
 * 管理系统文本与自定义文本
 */
class PermissionTransfer(permissionItems: LinkedList<PermissionItem>) :
    PermissionRationale() {

    private val mPermissionsMap = hashMapOf<String, PermissionItem>()
    private val mCurrentPermissionList = CopyOnWriteArrayList<PermissionItem>()

    init {
        update(permissionItems)
    }

    /**
     * Returns the live list, which reflects later update() calls.
     */
    fun getPermissions(): List<PermissionItem> {
        return mCurrentPermissionList
    }

    fun transfer(permissionItem: PermissionItem): String {
        return transfer(
            DiablobaseApp.getInstance().applicationContext,
            permissionItem.permissions,
            if (permissionItem.useCurrent) permissionItem.getToast() else ""
        )
    }

    fun update(permissionItemList: List<PermissionItem>) {
        mCurrentPermissionList.clear()
        mCurrentPermissionList.addAll(permissionItemList)
        permissionItemList.forEach { item ->
            item.permissions.forEach { permission ->
                mPermissionsMap[permission] = item
            }
        }
    }

    /**
     * Joins the texts with newlines, one per distinct text. If CAMERA and RECORD_AUDIO map to the
     * same item, its toast appears once. Unmapped permissions are skipped, and a non-empty
     * defaultValue yields just that text.
     */
    override fun transfer(
        context: Context,
        permissions: Array<String>,
        defaultValue: String
    ): String {
        // For this package name, building is skipped and the fallbacks below are used.
        if ("com.taobao.taobao" == context.packageName) {
            //该应用比较特殊需要单独处理
        } else {
            val permissionStringBuilder = StringBuilder()
            permissions.forEach { permission ->
                val content: String? = if (defaultValue.isEmpty()) {
                    mPermissionsMap[permission]?.getToast()
                } else {
                    defaultValue
                }
                // The substring check also drops a text contained within an earlier line.
                if (content != null && permissionStringBuilder.indexOf(content) < 0) {
                    if (permissionStringBuilder.isNotEmpty()) {
                        permissionStringBuilder.append("\n").append(content)
                    } else {
                        permissionStringBuilder.append(content)
                    }
                }
            }
            if (permissionStringBuilder.isNotEmpty()) {
                return permissionStringBuilder.toString()
            }
        }
        // Reached when nothing was built: a non-empty defaultValue is returned, otherwise the
        // parent class decides.
        if (!TextUtils.isEmpty(defaultValue)) {
            return defaultValue
        }
        return super.transfer(context, permissions, defaultValue)
    }

}
