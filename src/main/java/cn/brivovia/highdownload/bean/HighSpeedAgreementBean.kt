/*
 * Carries the inputs for one high-speed download — URL, package, icon, path, game id, stats event
 * and task id — and is consumed by HighDownloadRecord's constructor. It is Parcelable, with
 * writeToParcel and the Parcel constructor mirroring each other's order.
 * fromGameForGamePreDownload builds one from a Game's pre-download package.
 */
package cn.brivovia.highdownload.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import cn.brivovia.gamemanager.model.game.Game
import com.r2.diablo.oneprivacy.PrivacyApiDelegate
import app.prefs2.SdkEnvironment
import java.io.File

@Keep
class HighSpeedAgreementBean() : Parcelable {

    // 统计场景事件id
    var event: String = "9001"

    // 包名
    var appPackageName: String = ""

    // icon地址
    var appIconUrl: String? = null

    // 文件路径
    var filePath: String? = null

    // 游戏名称
    var appName: String? = null

    // 点击埋点
    var sourPath: String?= null

    /**
     * 下载地址
     */
    var url: String = ""

    /**
     * 游戏 id
     */
    var gameId: Long? = -1

    /**
     * 游戏版本号
     */
    var appVersion: String? = null

    /**
     * 下载 id
     */
    var taskId: String? = null

    /**
     * Leaves out appVersion and taskId.
     */
    override fun toString(): String {
        return "HighSpeedAgreementBean(event='$event', appPackageName=$appPackageName, appIconUrl=$appIconUrl, filePath=$filePath, appName=$appName, url=$url, gameId=$gameId, sourPath=$sourPath)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(event)
        parcel.writeString(appPackageName)
        parcel.writeString(appIconUrl)
        parcel.writeString(filePath)
        parcel.writeString(appName)
        parcel.writeString(appVersion)
        parcel.writeString(url)
        // writeValue keeps a null gameId as null, unlike HighDownloadRecord, which writes 0.
        parcel.writeValue(gameId)
        parcel.writeString(sourPath)
        parcel.writeString(taskId)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // readString().toString() on a null string yields the text "null", which applies to event,
        // appPackageName and url.
        event = parcel.readString().toString()
        appPackageName = parcel.readString().toString()
        appIconUrl = parcel.readString()
        filePath = parcel.readString()
        appName = parcel.readString()
        appVersion = parcel.readString()
        url = parcel.readString().toString()
        gameId = parcel.readValue(Long::class.java.classLoader) as? Long
        sourPath = parcel.readString()
        taskId = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<HighSpeedAgreementBean> {

        @JvmStatic
        fun fromGameForGamePreDownload(game: Game): HighSpeedAgreementBean {
            val bean = HighSpeedAgreementBean()
            bean.event = "9002";
            bean.appPackageName = game.preDownPackage.packageName;
            bean.appIconUrl = game.iconUrl
            bean.appName = game.gameName.toString() + ""

            val file = (PrivacyApiDelegate.delegate(
                SdkEnvironment.getInstance().application,
                "getExternalFilesDir",
                arrayOf<Any>("gameresource")
            ) as File?)!!

            bean.filePath = file.absolutePath + File.separator + game.preDownPackage.packageMd5;

            bean.url = game.preDownPackage.downUrl;
            bean.gameId = game.preDownPackage.gameId.toInt().toLong()
            return bean
        }

        override fun createFromParcel(parcel: Parcel): HighSpeedAgreementBean {
            return HighSpeedAgreementBean(parcel)
        }

        override fun newArray(size: Int): Array<HighSpeedAgreementBean?> {
            return arrayOfNulls(size)
        }
    }


}
