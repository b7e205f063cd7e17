/*
 * Supplies a default set of six permission groups behind the IPrivacyPermission interface, each
 * pairing Android permission strings with a name and a description, along with a permission
 * config. The list is built once at construction from the item getters, but each getter and the
 * config property build a new object on every read. A process-wide instance is created lazily and
 * returned by both companion accessors.
 */
package com.r2.diablo.oneprivacy.permission

import android.Manifest
import com.r2.diablo.oneprivacy.permission.impl.request.PermissionConfig
import java.util.LinkedList

open class PrivacyPermission() : IPrivacyPermission {

    /**
     * Filled during construction by reading each getter once, so the list keeps its own objects;
     * later reads of storage or camera return new, separate instances rather than these list
     * entries.
     */
    override val permissionItems: LinkedList<PermissionItem> = LinkedList(ArrayList<PermissionItem>().apply {
            add(storage)
            add(phone)
            add(camera)
            add(location)
            add(audio)
            add(calendar)
        })

    // Replaces the default items with the given list
    constructor(permissionItemList: LinkedList<PermissionItem>) : this() {
        // The primary constructor has already added the six defaults, so they are cleared first;
        // passing an empty list leaves permissionItems empty.
        permissionItems.clear()
        permissionItems.addAll(permissionItemList)
    }

    override val storage: PermissionItem
        get() = PermissionItem.create(
            arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ),
            name = "设备储存权限",
            descriptions = "用于上传个人头像、发布图文信息功能"
        )

    override val phone: PermissionItem
        get() = PermissionItem.create(
            arrayOf("android.permission.READ_PHONE_STATE"),
            name = "设备信息权限",
            descriptions = "用于生成您的账号信息，帮您完成安全信息确认和数据统计"
        )

    override val camera: PermissionItem
        get() = PermissionItem.create(
            arrayOf("android.permission.CAMERA"),
            name = "相机权限",
            descriptions = "用于更换头像等场景中使用拍照上传功能"
        )

    override val location: PermissionItem
        get() = PermissionItem.create(
            arrayOf("android.permission.ACCESS_FINE_LOCATION"),
            name = "位置信息权限",
            descriptions = "用于提供更加精准、快速的加速网络节点以及更加准确的广告推送服务"
        )

    override val audio: PermissionItem
        get() = PermissionItem.create(
            arrayOf(Manifest.permission.RECORD_AUDIO),
            name = "麦克风权限",
            descriptions = "用于录制游戏声音，或用到语音识别技术制作视频"
        )

    override val calendar: PermissionItem
        get() = PermissionItem.create(
            arrayOf(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
            ),
            name = "日历权限",
            descriptions = "用于预约及订阅时新建日程提醒"
        )

    override val permissionConfig: PermissionConfig
        get() = PermissionConfig()


    companion object {

        // Both accessors return the same lazily created instance; get() exposes it only through
        // the interface type.
        @JvmStatic
        @Synchronized
        fun get(): IPrivacyPermission = sharedInstance

        @JvmStatic
        fun getInstance(): PrivacyPermission = sharedInstance

        private val sharedInstance: PrivacyPermission by lazy { PrivacyPermission() }
    }
}
