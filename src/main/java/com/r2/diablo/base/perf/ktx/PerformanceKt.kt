package com.r2.diablo.base.perf.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.perf.DiablobasePerformance
import com.r2.diablo.base.perf.PerformanceSettings

/**
 * Internal to this module. Each perfSettings call applies init to a new Builder, so calls never
 * share one.
 */
internal const val LIBRARY_NAME: String = "diablo-perf-ktx"

/** Returns the default [DiablobasePerformance] instance. */
public val Diablobase.perf: DiablobasePerformance
    get() = DiablobasePerformance.getInstance()

/**
 * Returns a [PerformanceSettings] instance built by applying [init] to a new Builder.
 *
 * @param init configures the Builder
 */
public fun perfSettings(init: PerformanceSettings.Builder.() -> Unit): PerformanceSettings =
    PerformanceSettings.Builder().apply(init).build()
