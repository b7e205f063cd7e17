/*
 * Kotlin helpers for links: a Diablobase property for the shared DiablobaseLinks and a DSL that
 * builds its settings.
 */
package com.r2.diablo.base.links.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.links.DiablobaseLinks
import com.r2.diablo.base.links.DiablobaseLinksSettings

const val LIBRARY_NAME = "diablo-links-ktx"

val Diablobase.links: DiablobaseLinks
    get() = DiablobaseLinks.getInstance()


/**
 * The init block configures a new Builder before build() runs.
 */
fun linksSettings(init: DiablobaseLinksSettings.Builder.() -> Unit): DiablobaseLinksSettings = DiablobaseLinksSettings.Builder().apply(init).build()
