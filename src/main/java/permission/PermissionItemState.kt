/*
 * Tracks request progress for one PermissionItem: its timing, its retry and request counters, and
 * grant and rationale flags read from PermissionHelper. updateState restarts the timer and rereads
 * both flags. resetState zeroes the counters and rereads both flags, and refreshGrantState rereads
 * only the grant.
 */
package permission

import app.permission2.PermissionHelper
import app.permission2.PermissionRequest2
import com.r2.diablo.oneprivacy.permission.PermissionItem

/**
 * 权限Item配置的状态
 */
data class PermissionItemState(
    var item: PermissionItem
) {

    /**
     * needTry stays true only if it was set and the item can be requested. This mutates the item
     * that was passed in.
     */
    init {
        item.needTry = item.needTry && item.canRequest()
    }

    /**
     * 记录请求弹窗的回调时间
     */
    var startTime = System.currentTimeMillis()

    /**
     * 请求结果回调次数
     */
    var retryCount = 0

    /**
     * 动作触发的次数，不一定是请求的次数
     */
    var requestCount = 0
        set(value) {
            field = value
        }

    /**
     * 权限是否已授权
     */
    var hasGrant = false
    /**
     * 本身有该权限，被禁止
     */
    var hasForbidden = false

    val isGranted: Boolean
        get() = hasGrant

    val isForbidden: Boolean
        get() = hasForbidden

    /**
     * 是否能展示Rationale，默认false
     */
    var shouldShowRationale = false

    /**
     * Gives the milliseconds since construction or the last updateState; resetState does not
     * restart this timer.
     */
    val elapsedTime: Long
        get() = System.currentTimeMillis() - startTime


    fun updateState(request: PermissionRequest2) {
        startTime = System.currentTimeMillis()
        hasGrant = PermissionHelper.hasAllGranted(item.permissions)
        shouldShowRationale = PermissionHelper.shouldShowRationale(request.requireActivity(), item.permissions)
    }

    /**
     * hasForbidden and startTime are left unchanged here.
     */
    fun resetState(request: PermissionRequest2) {
        retryCount = 0
        requestCount = 0
        hasGrant = PermissionHelper.hasAllGranted(item.permissions)
        shouldShowRationale = PermissionHelper.shouldShowRationale(request.requireActivity(), item.permissions)
    }

    /**
     * 由于监听系统权限的变化，重新刷新权限授权状态
     */
    fun refreshGrantState() {
        hasGrant = PermissionHelper.hasAllGranted(item.permissions)
    }

    override fun toString(): String {
        return "PermissionItemState(retryCount=$retryCount, requestCount=$requestCount, hasGrant=$hasGrant, hasForbidden=$hasForbidden, shouldShowRationale=$shouldShowRationale)"
    }

}
