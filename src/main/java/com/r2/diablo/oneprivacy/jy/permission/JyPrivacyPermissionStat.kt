/*
 * Receives permission-request statistics for each action and, instead of reporting them anywhere,
 * writes the stat map to the warning log through L.
 */
package com.r2.diablo.oneprivacy.jy.permission

import app.permission2.PermissionRequest2
import com.r2.diablo.oneprivacy.permission.IPrivacyPermissionStat
import com.r2.diablo.oneprivacy.util.L

class JyPrivacyPermissionStat : IPrivacyPermissionStat {
    override fun statRequest(
        action: String,
        statMap: MutableMap<String, String>,
        permissionRequest: PermissionRequest2
    ) {
        L.logW("permissionStat#statRequest: %s", statMap)
    }
}
