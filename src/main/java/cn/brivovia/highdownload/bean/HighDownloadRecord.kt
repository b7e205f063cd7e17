/*
 * Persists one download as a Room row in table high_download_list, keyed by recordName, and passes
 * it between components as a Parcelable. The usual path in is the HighSpeedAgreementBean
 * constructor. It derives recordName from the URL, falls back to a default .apk path under a
 * high_speed directory, and creates a taskId when none is given. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. extra is the stored JSON, and
 * extraObj is an unstored cache of its parsed form.
 */
package cn.brivovia.highdownload.bean

import android.content.Context
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import cn.brivovia.library.util.JsonUtil
import cn.brivovia.library.util.StorageFileUtil
import app.download.util.DownloadHelper
import app.activity.FrameworkManager
import logging.LogUtil
import java.io.File
import kotlin.math.max

/**
 * 下载记录
 *
 * @property recordName 记录名
 * @property appPackageName  app包名称
 * @property event  上报事件
 * @property appName  app 的名称
 * @property gameId  app 的id
 * @property appIconUrl  app 的 icon 地址
 * @property appVersion  app 的版本号
 * @property filePath  下载路径
 * @property url  下载地址
 * @property sourPath  原路径
 * @property downloadByte  已下载大小
 * @property fileSize  文件大小
 * @property downloadState  下载状态
 * @property timestamp  时间戳
 * @property extra  其余字段
 */
@Entity(tableName = "high_download_list")
@Keep
class HighDownloadRecord() : Parcelable {

    /**
     * Primary key. The agreement-bean constructor builds it from the URL's last path segment plus
     * timestamps, so two records for the same URL still get different keys.
     */
    @PrimaryKey
    @ColumnInfo(name = "recordName")
    var recordName: String = ""
    var appPackageName: String = ""
    var event: String? = "9001"
    var appName: String = ""
    /**
     * Nullable, but writeToParcel writes null as 0L, so after a parcel round trip a null becomes
     * 0.
     */
    var gameId: Long? = -1
    var appIconUrl: String? = null
    var appVersion: String? = null
    var filePath: String? = null
    var url: String? = null

    var sourPath: String? = null

    var downloadByte: Long = 0

    var fileSize: Long = 0

    /**
     * Holds one of the DOWNLOAD_STATE_* codes from the companion and starts as WAIT. It is part of
     * equals and hashCode.
     */
    var downloadState = DOWNLOAD_STATE_WAIT

    var timestamp: Long = 0

    /**
     * 多余的字段
     */
    var extra: String? = null

    var taskId: String? = null

    var gameName: String? = null

    /**
     * Room skips this field and writeToParcel does not write it, so after loading or unparceling
     * it is rebuilt from extra on demand.
     */
    @Ignore
    var extraObj: Any? = null

    companion object CREATOR : Parcelable.Creator<HighDownloadRecord> {
        /**
         * 初始态
         */
        const val DOWNLOAD_STATE_NONE = -1

        /**
         * 等待中（开始下载）
         */
        const val DOWNLOAD_STATE_WAIT = 0

        /**
         * 下载中
         */
        const val DOWNLOAD_STATE_DOWNLOADING = 1

        /**
         * 暂停中
         */
        const val DOWNLOAD_STATE_PAUSE = 2

        /**
         * 安装中
         */
        const val DOWNLOAD_STATE_INSTALL = 3

        /**
         * 已安装
         */
        const val DOWNLOAD_STATE_INSTALLED = 4

        /**
         * 失败重试中
         */
        const val DOWNLOAD_STATE_RETRY = 5

        /**
         * 已有更新包
         */
        const val DOWNLOAD_STATE_UPDATE = 106

        fun generateRecordName(url: String): String {
            LogUtil.log("$url")
            var index = url.lastIndexOf('/')
            // With no '/', lastIndexOf returns -1, so the index becomes 0 and the whole URL is
            // used.
            index = max(index + 1, 0)
            val endIndex = url.length
            var name = url.substring(index, endIndex)
            name = "${name}_${System.currentTimeMillis()}"
            val apkSuffix = name.lastIndexOf(".apk")
            // A match at index 0 is left as is, so a segment that is exactly ".apk" keeps that
            // text.
            if (apkSuffix in 1 until endIndex) {
                name = name.substring(0, apkSuffix)
            }
            LogUtil.log("$name")
            name = "${name}_${System.currentTimeMillis()}"
            return name
        }

        override fun createFromParcel(parcel: Parcel): HighDownloadRecord {
            return HighDownloadRecord(parcel)
        }

        override fun newArray(size: Int): Array<HighDownloadRecord?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Uses the same five fields as equals, which keeps the two consistent. downloadState is
     * mutable, so changing it changes the hash code.
     */
    override fun hashCode(): Int {
        var result = appPackageName.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + (appIconUrl?.hashCode() ?: 0)
        result = 31 * result + downloadState.hashCode()
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares package name, state, icon URL, URL and app name only. Records with different
     * recordName, path or progress can still be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (null == other) return false
        if (other::class.java != this::class.java) return false
        other as HighDownloadRecord
        if (appPackageName != other.appPackageName) return false
        if (downloadState != other.downloadState) return false
        if (appIconUrl != other.appIconUrl) return false
        if (url != other.url) return false
        if (appName != other.appName) return false
        return true
    }

    /**
     * Returns <cache dir>/high_speed/<fileName>.apk. As a side effect it creates the directories.
     */
    fun getDefaultDownloadPath(ctx: Context, fileName: String): String {
        val filePath = File(getHighSpeedCacheDir(ctx), "$fileName.apk").absolutePath
        return filePath
    }

    private fun getHighSpeedCacheDir(ctx: Context): File {
        // Uses the app's external Downloads directory when available and otherwise filesDir/cache.
        // The results of mkdirs are not checked.
        var dir: File? = StorageFileUtil.getExternalDir(ctx, Environment.DIRECTORY_DOWNLOADS)
        if (null == dir) dir = File(ctx.filesDir, "cache")
        dir.mkdirs()
        val highSpeedCacheDir = File(dir, "high_speed")
        if (!highSpeedCacheDir.exists()) {
            highSpeedCacheDir.mkdirs()
        }
        return highSpeedCacheDir
    }

    /**
     * Mutates the input: a missing info.filePath is written back with the default path before it
     * is copied. If the bean has no appName, recordName is used instead. A taskId is generated
     * from gameId only when the bean supplies none.
     */
    constructor(info: HighSpeedAgreementBean) : this() {
        this.recordName = CREATOR.generateRecordName(info.url)
        this.appName = if (TextUtils.isEmpty(info.appName)) {
            recordName
        } else {
            info.appName ?: ""
        }
        this.appPackageName = info.appPackageName
        this.appIconUrl = info.appIconUrl
        this.appVersion = info.appVersion
        this.sourPath = info.sourPath
        this.gameId = info.gameId
        if (info.filePath.isNullOrEmpty()) {
            info.filePath = getDefaultDownloadPath(FrameworkManager.getContext(), this.recordName)
        }
        this.filePath = info.filePath
        this.url = info.url
        this.event = info.event
        this.taskId = info.taskId
        if (taskId.isNullOrEmpty()) {
            taskId = DownloadHelper.createUniqueId(gameId?.toInt())
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. A null appName, package name, event or
     * recordName becomes "".
     */
    constructor(parcel: Parcel) : this() {
        appName = parcel.readString() ?: ""
        appPackageName = parcel.readString() ?: ""
        appIconUrl = parcel.readString()
        appVersion = parcel.readString()
        filePath = parcel.readString()
        url = parcel.readString()
        event = parcel.readString() ?: ""
        sourPath = parcel.readString()
        gameId = parcel.readLong()
        downloadState = parcel.readInt()
        downloadByte = parcel.readLong()
        fileSize = parcel.readLong()
        timestamp = parcel.readLong()
        extra = parcel.readString()
        taskId = parcel.readString()
        gameName = parcel.readString()
        recordName = parcel.readString() ?: ""
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getRecordExtraObj(clazz: Class<T>): T? {
        if (extra == null) return null
        if (extraObj == null) {
            extraObj = JsonUtil.fromJson(extra!!, clazz)
        }
        return extraObj as T?
    }

    /**
     * Skips the work when obj equals the cached object. Otherwise it updates the cache and the
     * persisted JSON together.
     */
    fun setRecordExtraObj(obj: Any) {
        if (extraObj == obj) return
        extraObj = obj
        extra = JsonUtil.toJson(obj)
    }

    /**
     * The field order here is the parcel contract. Any new field has to be added at the same
     * position in the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appName)
        dest.writeString(appPackageName)
        dest.writeString(appIconUrl)
        dest.writeString(appVersion)
        dest.writeString(filePath)
        dest.writeString(url)
        dest.writeString(event)
        dest.writeString(sourPath)
        dest.writeLong(gameId ?: 0L)
        dest.writeInt(downloadState)
        dest.writeLong(downloadByte)
        dest.writeLong(fileSize)
        dest.writeLong(timestamp)
        dest.writeString(extra)
        dest.writeString(taskId)
        dest.writeString(gameName)
        dest.writeString(recordName)
    }

    override fun describeContents(): Int {
        return 0
    }
}
