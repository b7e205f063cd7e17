package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 根据密码登录结果
open class LoginByPasswordRespDTO : BaseUopResponseParam(), Serializable
