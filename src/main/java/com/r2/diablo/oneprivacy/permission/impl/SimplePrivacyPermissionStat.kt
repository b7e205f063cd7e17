/*
 * Implements the stat delegate by only debug-logging the map. It ignores the action and the
 * request.
 */
package com.r2.diablo.oneprivacy.permission.impl

import app.permission2.PermissionRequest2
import com.r2.diablo.oneprivacy.permission.IPrivacyPermissionStat
import log.Logger2

class SimplePrivacyPermissionStat : IPrivacyPermissionStat {
    override fun statRequest(action: String, statMap: MutableMap<String, String>, permissionRequest: PermissionRequest2) {
        Logger2.debug("", statMap)
    }
}
