/*
 * Kotlin accessors for local storage: a property for the default instance and a function that
 * selects one by spId.
 */
package com.r2.diablo.base.localstorage.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

const val LIBRARY_NAME = "diablo-local-storage-ktx"

val Diablobase.localStorage: DiablobaseLocalStorage
    get() = DiablobaseLocalStorage.getInstance()


/**
 * multiProcess defaults to true when omitted, and both arguments pass straight to getInstance.
 */
fun Diablobase.localStorage(spId: String, multiProcess: Boolean = true): DiablobaseLocalStorage =
    DiablobaseLocalStorage.getInstance(spId, multiProcess)
