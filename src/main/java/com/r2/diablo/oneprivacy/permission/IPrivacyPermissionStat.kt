/*
 * Defines the hook through which the permission flow reports statistics, plus the string constants
 * used as action and section names in those reports. The companion values are getters that return
 * fixed strings, except SECTION_ALL, which is a compile-time constant.
 */
package com.r2.diablo.oneprivacy.permission

import app.permission2.PermissionRequest2

interface IPrivacyPermissionStat {

    companion object {

        /**
         * Section of the report sent once a whole request has ended; its action names contain it.
         */
        const val SECTION_ALL: String = "all"

        /**
         * Each getter holds no state and returns the same literal on every read, so comparing
         * actions against these values with == gives a stable result.
         */
        val init: String
            get() {
                return "init"
            }

        val rational: String
            get() {
                return "rational"
            }

        val tryAgain: String
            get() {
                return "try_again"
            }

        val goSetting: String
            get() {
                return "go_setting"
            }

        /**
         * all_go_setting contains go_setting, so a substring check for go_setting matches both
         * actions; use exact comparison to tell them apart.
         */
        val allGoSetting: String
            get() {
                return "all_go_setting"
            }

        val multiPermission: String
            get() {
                return "multi_permission"
            }

        val permission: String
            get() {
                return "permission"
            }

        val show: String
            get() {
                return "show"
            }

        val confirm: String
            get() {
                return "confirm"
            }

        val cancel: String
            get() {
                return "cancel"
            }

        val request: String
            get() {
                return "request"
            }

        val accept: String
            get() {
                return "accept"
            }

        val refuse: String
            get() {
                return "refuse"
            }

        val partialAccept: String
            get() {
                return "partial_accept"
            }

    }

    /**
     * 权限内部实现可能会不断的传递一些统计/跟踪字段
     * 业务方可以根据不同的action对跟踪字段做处理，并将其上报给业务方后台
     *
     * @param statMap  统计参数
     * @param permissionRequest 原始权限申请请求
     */
    fun statRequest(action: String, statMap: MutableMap<String, String>, permissionRequest: PermissionRequest2)

}
