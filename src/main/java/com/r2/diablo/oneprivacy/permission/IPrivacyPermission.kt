/*
 * Declares the contract for a permission set: one PermissionItem per category, the ordered list of
 * items to request, and a config. Its Factory builds instances with default items or with given
 * ones.
 */
package com.r2.diablo.oneprivacy.permission

import com.r2.diablo.oneprivacy.permission.impl.request.PermissionConfig
import java.util.LinkedList

interface IPrivacyPermission {

    val permissionItems: LinkedList<PermissionItem>

    val storage: PermissionItem

    val camera: PermissionItem

    val phone: PermissionItem

    val location: PermissionItem

    val audio: PermissionItem

    val calendar: PermissionItem

    val permissionConfig: PermissionConfig

    interface Factory {

        fun create(): IPrivacyPermission

        fun create(permissionItems: LinkedList<PermissionItem>): IPrivacyPermission

    }

}
