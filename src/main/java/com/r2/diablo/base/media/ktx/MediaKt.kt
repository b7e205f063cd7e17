/*
 * Adds a Diablobase.media extension property whose getter calls DiablobaseMedia.getInstance() on
 * each read, plus an internal library-name constant.
 */
package com.r2.diablo.base.media.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.media.DiablobaseMedia

internal const val LIBRARY_NAME: String = "diablo-config-ktx"

/** Returns the default [DiablobaseMedia] instance. */
public val Diablobase.media: DiablobaseMedia
    get() = DiablobaseMedia.getInstance()
