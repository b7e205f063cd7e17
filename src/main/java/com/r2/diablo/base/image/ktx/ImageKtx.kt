/*
 * Kotlin helpers for image loading: a Diablobase property for the shared DiablobaseImage and a DSL
 * that builds its settings.
 */
package com.r2.diablo.base.image.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.image.DiablobaseImage
import com.r2.diablo.base.image.DiablobaseImageSettings

const val LIBRARY_NAME = "diablo-image-ktx"

/**
 * The getter runs on every read, so each access calls getInstance() again.
 */
val Diablobase.imageloader: DiablobaseImage
    get() = DiablobaseImage.getInstance()

fun imageSettings(init: DiablobaseImageSettings.Builder.() -> Unit): DiablobaseImageSettings =
    DiablobaseImageSettings.Builder().apply(init).build()
