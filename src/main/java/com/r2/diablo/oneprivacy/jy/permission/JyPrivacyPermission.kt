/*
 * Supplies the set of permissions a privacy flow asks for. The list holds the storage, camera,
 * audio and calendar items in that order. Storage is redefined to cover both external-storage read
 * and write. The Factory builds instances either with the base defaults or with a list of items
 * the caller passes in.
 */
package com.r2.diablo.oneprivacy.jy.permission

import com.r2.diablo.oneprivacy.permission.IPrivacyPermission
import com.r2.diablo.oneprivacy.permission.PermissionItem
import com.r2.diablo.oneprivacy.permission.PrivacyPermission
import java.util.LinkedList

public class JyPrivacyPermission : PrivacyPermission {
    constructor() : super()

    constructor(permissionItemList: LinkedList<PermissionItem>) : super(permissionItemList)

    override val permissionItems: LinkedList<PermissionItem>
        get() {
            // A new LinkedList is built on every read, so a caller that edits the returned list
            // does not change later reads; the phone and location items are not in it.
            return LinkedList(
                listOf(
                    storage,
                    camera,
                    audio,
                    calendar
                )
            )
        }

    /**
     * Read and write external storage are requested together as one item.
     */
    override val storage: PermissionItem
        get() {
            return PermissionItem.create(
                arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                "设备储存权限",
                "用于上传个人头像、发布图文信息功能"
            )
        }

    class Factory : IPrivacyPermission.Factory {
        override fun create(): IPrivacyPermission {
            return JyPrivacyPermission()
        }

        override fun create(permissionItems: LinkedList<PermissionItem>): IPrivacyPermission {
            return JyPrivacyPermission(permissionItems)
        }
    }
}
