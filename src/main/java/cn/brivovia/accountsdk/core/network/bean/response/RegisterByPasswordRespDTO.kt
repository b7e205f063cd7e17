package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 根据密码注册结果
class RegisterByPasswordRespDTO : BaseUopResponseParam(), Serializable
