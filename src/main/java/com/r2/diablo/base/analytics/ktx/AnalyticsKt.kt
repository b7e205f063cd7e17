@file:JvmName("AnalyticsKt")

package com.r2.diablo.base.analytics.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.analytics.DiablobaseAnalytics

/**
 * Distinct from the core LIBRARY_NAME; import the one from the intended package.
 */
const val LIBRARY_NAME = "diablo-analytics-ktx"

/**
 * Gets the [DiablobaseAnalytics] instance of the default [DiablobaseApp] for this [Diablobase].
 */
val Diablobase.analytics: DiablobaseAnalytics
    get() = DiablobaseAnalytics.getInstance()
