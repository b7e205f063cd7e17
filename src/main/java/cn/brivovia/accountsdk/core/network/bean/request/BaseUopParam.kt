/*
 * Common request body that every account request DTO here extends. Its property initializers run
 * top to bottom on construction, filling product name, app id and sandbox flag from SdkConfig,
 * device details through buildClientInfo, and a timestamp-based trace id, so a new instance is
 * ready to send without setup. Agreement info is not filled at construction: callers must invoke
 * buildLoginAgreementInfo first if the request should carry it.
 */
package cn.brivovia.accountsdk.core.network.bean.request

import android.os.Build
import cn.brivovia.accountsdk.base.adapter.sysconfig.SysConfig
import app.sdk.SdkConfig as CommonConst
import device.DeviceInfo
import java.io.Serializable
import java.net.URLEncoder

open class BaseUopParam : MemberRequstBaseDTO(), Serializable {
    // 必须在 clientInfo 之前初始化，buildClientInfo() 会用到
    private val UTF8 = "UTF-8"

    /**
     * 业务唯一标识
     * 必传
     */
    var bizId: String = CommonConst.getProductName()

    /**
     * 业务实例id，用来表示不同的客户端
     */
    var clientId: String = CommonConst.getAppId().orEmpty()

    /**
     * 客户端信息
     */
    var clientInfo: String = buildClientInfo()

    /**
     * 客户端设备信息
     */
    var userDeviceParam: UserDeviceParam =
        UserDeviceParam()

    /**
     * 阿里云登录返回的authCode
     */
    var authCode: String? = null

    /**
     * 行为验证标识位
     */
    var rnrpSdkExistFlag: Boolean = CommonConst.isSandboxMode()

    /**
     * Stays null until buildLoginAgreementInfo runs and finds a list in SysConfig.
     */
    var loginAgreementInfoParamList: ArrayList<LoginAgreementInfoParam>? = null

    /**
     * 登录场景id
     */
    var sceneId: String = "Android"

    /**
     * 登录追踪标识符，对同一次登录请求进行链路追踪
     */
    var oneActionId: String = System.currentTimeMillis().toString()

    /**
     * 客户端信息
     */
    private fun buildClientInfo(): String {
        // Joins key:value pairs with backticks, e.g. app_name:9app`os:Android`version:...; null
        // lookups become empty strings via orEmpty, si, sn and sdk_version are always empty, and
        // the imsi value is appended without URL encoding.
        return StringBuffer()
            .append("app_name:").append("9app").append("`")
            .append("os:").append(URLEncoder.encode("Android", UTF8)).append("`")
            .append("version:").append(URLEncoder.encode(CommonConst.getAppKey().orEmpty(), UTF8))
            .append("`")
            .append("imei:").append(URLEncoder.encode(DeviceInfo.getImei().orEmpty(), UTF8))
            .append("`")
            .append("si:").append("`")
            .append("imsi:").append(DeviceInfo.getImsi().orEmpty())
            .append("`")
            .append("machine:").append(URLEncoder.encode(Build.MODEL.orEmpty(), UTF8))
            .append("`")
            .append("mac:").append(URLEncoder.encode(DeviceInfo.getMac().orEmpty(), UTF8))
            .append("`")
            .append("sn:").append("`")
            .append("utdid:")
            .append(URLEncoder.encode(
                CommonConst.getUtdid().orEmpty(),
                UTF8
            ))
            .append("`")
            .append("sdk_version:")
            .append("")
            .toString()
    }

    /**
     * Replaces the list with a new ArrayList holding the config's entries, so adding or removing
     * entries in one list does not change the other; when the config list is null the current
     * value is left as it was, not cleared.
     */
    internal fun buildLoginAgreementInfo() {
        val sysConfig: SysConfig = CommonConst.getSysConfig()
        val infos = sysConfig.loginAgreementInfos
        if (infos != null) {
            loginAgreementInfoParamList = ArrayList()
            loginAgreementInfoParamList?.addAll(infos)
        }
    }

    /**
     * Omits loginAgreementInfoParamList and oneActionId.
     */
    override fun toString(): String {
        return "BaseUopParam{" +
                "bizId='" + bizId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", clientInfo='" + clientInfo + '\'' +
                ", userDeviceParam=" + userDeviceParam +
                ", authCode='" + authCode + '\'' +
                ", rnrpSdkExistFlag=" + rnrpSdkExistFlag +
                ", sceneId='" + sceneId + '\'' +
                '}'
    }
}
