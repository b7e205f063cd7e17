package com.r2.diablo.sdk.unified_account.export.service

import android.app.Activity
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.sdk.unified_account.export.callback.QueryDataCallback
import com.r2.diablo.sdk.unified_account.export.constant.AuthAction
import com.r2.diablo.sdk.unified_account.export.listener.OnSecurityStateChangeListener

/**
 * 安全服务相关接口定义
 * 包括：安全中心、authenticate、RP、QuickRP等。
 */
@Keep
interface PassportSecurityInterface : IComponent {

    /**
     * 进入管理中心
     */
    fun startAccountSecurityPage()

    /**
     * 安全验证认证
     * @param authenticateToken：token
     * @param authenticateWay：方式
     * @param windowFeature 展示模式
     */
    fun startAuthenticate(authenticateToken: String, authenticateWay: AuthAction, windowFeature: Int, onSecurityStateChangeListener: OnSecurityStateChangeListener)

    /**
     * 安全通用认证
     * @param authenticateToken：token
     * @param authWay：方式
     * @param windowFeature 展示模式
     */
    fun startCommonAuthenticate(authenticateToken: String, authWay: Int, windowFeature: Int, onSecurityStateChangeListener: OnSecurityStateChangeListener)

    /**
     * native拉RNRP页
     * @param activity 当前页面的Activity
     * @param targetBizId 目标参数
     * @param targetSid 目标参数
     * @param windowFeature 展示模式
     * @param scene 场景
     */
    fun startRNRPByNative(activity: FragmentActivity, targetBizId: String?, targetSid: String?, windowFeature: Int, scene: String, gameId: Long?, listener: OnSecurityStateChangeListener)


    /**
     * native拉RP页
     * @param activity 当前页面的Activity
     * @param targetBizId 目标参数
     * @param targetSid 目标参数
     * @param windowFeature 展示模式
     * @param scene 场景
     */
    fun startRPByNative(activity: Activity, targetBizId: String?, targetSid: String?, windowFeature: Int, scene: String, listener: OnSecurityStateChangeListener)

    /**
     * native拉RN页
     * @param activity 当前页面的Activity
     * @param targetBizId 目标参数
     * @param targetSid 目标参数
     * @param windowFeature 展示模式
     * @param scene 场景
     */
    fun startRNByNative(activity: FragmentActivity, targetBizId: String?, targetSid: String?, windowFeature: Int, scene: String, gameId: Long, listener: OnSecurityStateChangeListener)


    /**
     * 原生RP 验证
     * @param activity 当前页面的Activity
     * @param token token
     * @param authenticateWay 方式
     */
    fun startQuickRPByNative(activity: Activity, token: String, authenticateWay: AuthAction, listener: OnSecurityStateChangeListener)


    /**
     * rp信息查询
     */
    fun queryRNRPByNative(targetBizId: String?, targetSid: String?,  callback:QueryDataCallback)

}
