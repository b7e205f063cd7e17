/*
 * Produces PrivacyPermission instances for the IPrivacyPermission.Factory interface, either
 * without items or seeded with a supplied list. It is open, so either create can be overridden.
 */
package com.r2.diablo.oneprivacy.permission.impl

import com.r2.diablo.oneprivacy.permission.IPrivacyPermission
import com.r2.diablo.oneprivacy.permission.PermissionItem
import com.r2.diablo.oneprivacy.permission.PrivacyPermission
import java.util.LinkedList

open class PrivacyPermissionFactory : IPrivacyPermission.Factory {

    override fun create(): IPrivacyPermission {
        return PrivacyPermission()
    }

    override fun create(permissionItems: LinkedList<PermissionItem>): IPrivacyPermission {
        return PrivacyPermission(permissionItems)
    }

}
