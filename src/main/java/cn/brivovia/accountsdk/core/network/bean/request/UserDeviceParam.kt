/*
 * Gathers app, device and network identifiers into one serializable bean, filled in once at
 * construction. The init block first reads AccountContext's pull-up parameter, then queries
 * device, SDK config, density, network and user-agent helpers, and calls
 * DiablobaseApp.getInstance() for an application context. Creating an instance therefore runs all
 * of those lookups. Fields that init never sets, such as appKey, ip, port, refer, deviceId and
 * umid, stay null unless a caller assigns them.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import android.os.Build

import app.sdk.AppContext
import app.sdk.SdkConfig

import cn.brivovia.accountsdk.app.AccountContext
import cn.brivovia.accountsdk.library.network.helper.UmidTokenHelper
import cn.brivovia.library.util.DensityUtil
import cn.brivovia.library.util.UserAgentUtil

import com.r2.diablo.base.DiablobaseApp

import device.DeviceInfo
import device.NetworkInfoUtil
import device.NetworkUtil

import java.io.Serializable

import app.device.DensityUtils

/**
 * 封装可能会用到的各种参数
 *
 */
class UserDeviceParam : Serializable {

    /**
     * Starts as an empty string, but init replaces it with the game id whenever a pull-up
     * parameter exists.
     */
    var appName: String? = ""// 应用名
    var appKey: String? = null // app key

    /**
     * Init never touches this field, so it stays "APP" unless a caller changes it.
     */
    var sceneId = "APP" // 业务场景

    var os // 操作系统
            : String? = null
    var version // 当前客户端版本
            : String? = null
    var ip: String? = null
    var port: String? = null
    var imei: String? = null
    var si: String? = null
    var imsi: String? = null
    var mac: String? = null
    var userAgent: String? = null
    var refer: String? = null
    /**
     * Stays "0" when AccountContext has no pull-up parameter.
     */
    var gameId: String? = "0"      // 默认传0
    var clientIdentity // 客户端可识别的身份标识
            : String? = null
    var apkChId // apk渠道号
            : String? = null
    var chId: String? = null
    var utdid: String? = null                     //设备id

    var deviceId: String? = null
    var width: String? = null
    var height: String? = null

    var umid: String? = null
    var umidtoken: String? = null            //umid token
    var netType: String? = null // 网络类型
    var machine: String? = null // 设备型号
    var androidId: String? = null //安卓id
    var oaid: String? = null    // OAID
    var osVer: String? = null  //系统版本
    var brand: String? = null

    init {
        val context = AccountContext.get()
        val pullUpParam = context.pullUpParam
        // Only when a pull-up parameter exists are appName, gameId and chId taken from it. For
        // example, a gameId of 123 sets both appName and gameId to "123". Otherwise appName stays
        // empty, gameId stays "0" and chId stays null.
        if (pullUpParam != null) {
            //将游戏ID设置给appName
            appName = pullUpParam.gameId.toString()
            gameId = pullUpParam.gameId.toString()
            chId = pullUpParam.chId
        }

        // Always the constant "android", whatever the device.
        os = "android"
        // 当前客户端版本
        version = AppContext.getVersionName()
        // Values from DeviceInfo, NetworkInfoUtil and SdkConfig are stored exactly as returned,
        // with no null checks here.
        imei = DeviceInfo.getImei()
        si = NetworkInfoUtil.getSi()
        imsi = DeviceInfo.getImsi()
        mac = DeviceInfo.getMac()
        // clientIdentity and brand both end up holding Build.BRAND.
        clientIdentity = Build.BRAND
        apkChId = SdkConfig.getChannelId()
        utdid = SdkConfig.getUtdid()
        // Concatenating with an empty string turns the numeric screen size into text, so a width
        // of 1080 becomes "1080".
        width = "" + DensityUtils.getScreenWidth()
        height = "" + DensityUtils.getScreenHeight()

        val networkType = NetworkUtil.getNetworkType()
        // Only the network type's typeName is kept, not the type object itself.
        netType = networkType.typeName
        machine = Build.MODEL
        androidId = DeviceInfo.getAndroidId()
        // The OAID and the user agent are both read with the DiablobaseApp application context.
        oaid = DensityUtil.oaid(DiablobaseApp.getInstance().applicationContext)
        umidtoken = UmidTokenHelper.getUmidToken()
        userAgent = UserAgentUtil.userAgent(DiablobaseApp.getInstance().applicationContext)
        osVer = Build.VERSION.RELEASE
        brand = Build.BRAND
    }

    /**
     * Prints a subset of the fields and leaves out androidId, oaid, osVer and brand.
     */
    override fun toString(): String {
        return "UserDeviceParam{" +
                "appName='" + appName + '\'' +
                ", appKey='" + appKey + '\'' +
                ", sceneId='" + sceneId + '\'' +
                ", os='" + os + '\'' +
                ", version='" + version + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                ", imei='" + imei + '\'' +
                ", si='" + si + '\'' +
                ", imsi='" + imsi + '\'' +
                ", mac='" + mac + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", refer='" + refer + '\'' +
                ", gameId='" + gameId + '\'' +
                ", clientIdentity='" + clientIdentity + '\'' +
                ", apkChId='" + apkChId + '\'' +
                ", chId='" + chId + '\'' +
                ", utdid='" + utdid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", umid='" + umid + '\'' +
                ", umidtoken='" + umidtoken + '\'' +
                ", netType='" + netType + '\'' +
                ", machine='" + machine + '\'' +
                '}'
    }
}
