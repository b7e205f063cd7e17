@file:JvmName("RemoteConfigKt")

package com.r2.diablo.base.config.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.config.DiablobaseRemoteConfig

/**
 * Same name as the other packages' LIBRARY_NAME constants; using several at once needs explicit
 * imports or qualified names.
 */
const val LIBRARY_NAME = "diablo-config-ktx"

/**
 * 获取特定类型的配置数据的泛型扩展方法。
 */
inline operator fun <reified T> DiablobaseRemoteConfig.get(key: String?, defVal: T): T =
    this.getValue(key, defVal)

/**
 * 返回默认 [DiablobaseApp] 的 [DiablobaseRemoteConfig] 实例。
 */
val Diablobase.remoteConfig: DiablobaseRemoteConfig
    get() = DiablobaseRemoteConfig.getInstance()

/**
 * 返回指定 [DiablobaseApp] 的 [DiablobaseRemoteConfig] 实例。
 *
 * @param app 所请求的 App 的实例。
 */
fun Diablobase.remoteConfig(app: DiablobaseApp): DiablobaseRemoteConfig = DiablobaseRemoteConfig.getInstance(app)
