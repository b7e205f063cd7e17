/*
 * Holds the times, launch types and log text collected during one app launch, as a mutable data
 * class whose fields are filled in as the process moves through Application creation, the privacy
 * check and the first Activity. addStackLog stamps each message with milliseconds since
 * processInitTime on the uptime clock, so processInitTime should be set before any log line is
 * added. toString prints the scalar fields but leaves out topLaunchTaskCost, pullUpInfoDTO and
 * both log buffers. The nested annotations limit the two string type fields to fixed values.
 */
package cn.brivovia.gamemanager.business.common.launch

import android.os.SystemClock
import androidx.annotation.StringDef
import app.pullup.PullUpInfo

/**
 * Defaults describe a hot launch with no first install; processInitTime starts at -1 while the
 * other times start at 0.
 */
data class LaunchStatInfo(
    // 安装方式
    @InstallType var launchInstallType: String = InstallType.NO_FIRST,

    // 启动类型
    @LaunchType var launchType: String = LaunchType.HOT,

    // 进程Application启动从开机到创建时间，进程起点
    var processInitTime: Long = -1,

    // Application实例创建前预处理开始时间
    var appPreCreateTime: Long = 0,

    // Application实例创建开始时间（含隐私弹窗前）
    var appCreateStartTime: Long = 0,

    // Application实例创建结束时间（含隐私弹窗前）
    var appCreateEnbTime: Long = 0,

    // 隐私协议弹窗后处理开始时间
    var afterPrivacyStartTime: Long = 0,

    // 隐私协议弹窗后处理结束时间
    var afterPrivacyEndTime: Long = 0,

    // 首个Activity触发onCreate时间
    var firstActivityCreateTime: Long = 0,

    // 首个Activity交互时间（onCreate + onStart + onResume调用完成后），进程启动终点
    var interactiveTime: Long = 0,

    // 检测隐私弹窗开始时间
    var checkPrivacyStartTime: Long = 0,

    // 检测隐私弹窗完成时间
    var checkPrivacyEndTime: Long = 0,

    // 本次启动是否弹出隐私弹窗
    var hasPrivacy: Boolean = false,

    // APM判断的启动类型
    var apmLaunchType: Int = 0,
    var apmInteractiveTime: Long = 0,
    var apmInteractiveTimeDuration: Long = 0,
    var apmProcessStartTime: Long = 0,

    // 首屏耗时任务
    var topLaunchTaskCost: HashMap<String, Long> = HashMap(),

    // 拉起信息字符串
    var pullUpInfo: String? = null,

    // 拉起信息实体
    var pullUpInfoDTO: PullUpInfo? = null,

    // 关键节点日志
    var stackSb: StringBuilder = StringBuilder(),

    // APM日志
    var apmLogSb: java.lang.StringBuffer = java.lang.StringBuffer(),

    // 记录上个版本
    var lastVersion: Int = 0,
) {

    /**
     * Each entry is one line made of elapsed milliseconds, a space and msg. If processInitTime is
     * still -1, the offset is uptime plus one, so an uptime of 5000 gives "5001 msg".
     */
    fun addStackLog(msg: String) {
        stackSb.append(SystemClock.uptimeMillis() - processInitTime)
        stackSb.append(" ")
        stackSb.append(msg)
        stackSb.append("\n")
    }

    override fun toString(): String {
        return "LaunchStatInfo(launchInstallType='$launchInstallType', launchType='$launchType', processInitTime=$processInitTime" +
                ", appPreCreateTime=$appPreCreateTime, appCreateStartTime=$appCreateStartTime, appCreateEnbTime=$appCreateEnbTime" +
                ", afterPrivacyStartTime=$afterPrivacyStartTime, afterPrivacyEndTime=$afterPrivacyEndTime, firstActivityCreateTime=$firstActivityCreateTime" +
                ", interactiveTime=$interactiveTime, checkPrivacyStartTime=$checkPrivacyStartTime, checkPrivacyEndTime=$checkPrivacyEndTime" +
                ", hasPrivacy=$hasPrivacy, apmLaunchType=$apmLaunchType, apmInteractiveTime=$apmInteractiveTime" +
                ", apmInteractiveTimeDuration=$apmInteractiveTimeDuration, apmProcessStartTime=$apmProcessStartTime, pullUpInfo=$pullUpInfo" +
                ", lastVersion=$lastVersion)"
    }

    @StringDef(InstallType.FIRST, InstallType.UPGRADE, InstallType.NO_FIRST)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class InstallType {

        companion object {
            // 进程启动时，安装方式：全新安装
            const val FIRST = "first"

            // 进程启动时，安装方式：升级安装
            const val UPGRADE = "upgrade"

            // 进程启动时，安装方式：非首次启动，即安装后非第一次启动
            const val NO_FIRST = "noFirst"
        }
    }

    @StringDef(LaunchType.COLD, LaunchType.WARM, LaunchType.HOT)
    @Retention(AnnotationRetention.RUNTIME)
    annotation class LaunchType {

        companion object {
            // 冷启动
            const val COLD = "cold"

            // 温启动
            const val WARM = "warm"

            // 热启动
            const val HOT = "hot"

        }
    }

    data class Stack(val msg: String, val time: Long)

}
