package com.r2.diablo.sdk.passport.account.connect.export

import android.content.pm.ResolveInfo
import com.r2.diablo.sdk.passport.account.connect.imp.model.SceneType

/**
 * Passport Connect 上下文接口
 *
 * 定义账号互通的核心操作接口，提供访问和控制账号互通功能的方法
 *
 * 主要功能：
 * - 状态访问：互通类型、目标应用等
 * - 流程控制：跳转到目标应用
 * - vCode 处理：提取 vCode、构建 vCode 地址
 */
interface IPassportConnectHandler {

    /**
     * 目标场景类型.
     */
    fun getSceneType(): SceneType

    /**
     * 互通的跨域地址.
     */
    fun getUrl(): String?

    /**
     * 目标App是否安装.
     *
     * @return 是否可以找到目标应用程序
     */
    fun isTargetComponentExist(): Boolean

    /**
     * 获取目标app的组件信息ResolveInfo.
     */
    fun findTargetComponent(): ResolveInfo?

    /**
     * 获取拉起的目标App名字.
     *
     * @return 目标应用程序的名字
     */
    fun targetAppName(): String?

    /**
     * 尝试跳转到目标App|URL.
     *
     * @return 是否跳转成功
     */
    fun jumpTo(): Boolean

    /**
     * 是否是合法的账号互通
     */
    fun isValid(): Boolean

    /**
     * 是否跳出意外
     */
    fun isUnexpectedOuter(): Boolean

    /**
     * 是否是内部互通
     */
    fun isInner(): Boolean

    /**
     * 是否是外部互通
     */
    fun isOuter(): Boolean

    /**
     * 校验是否需要跳转
     *
     * @param passportId 请求 connect 的登录态 uid
     * @return true：不需要跳转；false：uid 不一致需要跳转/提示
     */
    fun isSameConnect(passportId: String?): Boolean

    /**
     * @param passportId 请求 connect 的登录态 uid
     * @return true：统一账号的跳转，无需拉起小号登录态 ； false: 普通跳转
     */
    fun isSwitchConnect(passportId: String?): Boolean

    /**
     * 是否携带 vCode
     */
    fun isVCode(): Boolean

    /**
     * 获取 vCode，如果是 vCode 类型跳转
     */
    fun extractVCode(): String?

    /**
     * 获取 url, 如果是 vCode 跳转
     *
     * @param vCode      vCode
     * @param passportId 当前账号的 passportId
     * @return vCodeUrl
     */
    fun buildVCodeUrl(vCode: String, passportId: String?): String
}
