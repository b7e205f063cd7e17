@file:JvmName("DiablobaseKt")

package com.r2.diablo.base

import android.app.Application

const val LIBRARY_NAME = "diablo-core-ktx"

/**
 * 获取内部 [DiablobaseApp] 实例指定名称的入口。
 *
 * @param name App 的名称.
 *
 */
fun Diablobase.app(name: String): DiablobaseApp
    = DiablobaseApp.getInstance(name)

/**
 * 获取默认的 [DiablobaseApp] 实例的入口。
 */
val Diablobase.app : DiablobaseApp
    get() = DiablobaseApp.getInstance()

/**
 * 返回默认的 App 对象的选项。
 */
val Diablobase.options: DiablobaseOptions
    get() = Diablobase.app.options

/**
 * 创建和初始化 [DiablobaseApp] 的默认实例的入口。
 *
 * @return 创建的 [DiablobaseApp] 实例
 */
fun Diablobase.initialize(context: Application, options: DiablobaseOptions): DiablobaseApp =
    DiablobaseApp.initializeApp(context, options)

/**
 * Named variant: retrieve this instance later with Diablobase.app(name), while the overload above
 * sets up the default instance.
 */
fun Diablobase.initialize(context: Application, options: DiablobaseOptions, name: String): DiablobaseApp =
    DiablobaseApp.initializeApp(context, options, name)
