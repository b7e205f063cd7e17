/*
 * Callback that receives the combined grant flag and per-permission results of a request.
 */
package com.r2.diablo.oneprivacy.permission

interface PermissionRequestResultCallback {

    /**
     * 返回权限请求结果的对应区分结果
     */
    fun onResult(isAllGrant: Boolean, resultMap: Map<String, Int>)

}
