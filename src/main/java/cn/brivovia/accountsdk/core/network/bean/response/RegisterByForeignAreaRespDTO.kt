package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

// 境外地区注册结果
class RegisterByForeignAreaRespDTO : BaseUopResponseParam(), Serializable
