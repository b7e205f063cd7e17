/*
 * Kotlin helpers for the data module: a settings builder DSL and a Diablobase property that
 * returns the shared DiablobaseData.
 */
package com.r2.diablo.base.data.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.data.DiablobaseData
import com.r2.diablo.base.data.DiablobaseDataSettings

const val LIBRARY_NAME = "diablo-data-ktx"

/**
 * The init block configures a new Builder before build() runs, so no settings carry over between
 * calls.
 */
fun dataSettings(init: DiablobaseDataSettings.Builder.() -> Unit): DiablobaseDataSettings =
    DiablobaseDataSettings.Builder().apply(init).build()

val Diablobase.data: DiablobaseData
    get() = DiablobaseData.getInstance()
