/*
 * Builds a register from the caller's block, then passes each valid tag to WindVane's embed view
 * manager under its name. The check and the registration happen in one pass, so tags whose names
 * come before a duplicate in grouping order are registered before the exception is thrown.
 */
package com.r2.diablo.sdk.pha.adapter.embedview

import android.taobao.windvane.embed.WVEVManager
import log.Logger

/**
 * Registers every declared embed view with WindVane; each name may be declared only once.
 */
fun install(register: EmbedViewRegister.() -> Unit) {
    val reg = EmbedViewRegister()
    // The block runs against this fresh register, so each of its embedView calls adds one tag to
    // the list collected on the next line.
    reg.register()
    // Tags with a null or blank name or a null view class are dropped without error before
    // grouping, so they never count as duplicates.
    reg.collectViews().filter { !it.name.isNullOrBlank() && it.viewClass != null }
        .groupBy { it.name }.forEach { e ->
            if (e.value.size > 1) throw IllegalArgumentException("EmbedViewTag type ${e.key} has more than one EmbedViewTag")
            val embedView = e.value.firstOrNull() ?: throw IllegalArgumentException("EmbedViewTag type ${e.key} is null")
            Logger.log("registerEmbedView: $embedView")
            WVEVManager.registerEmbedView(embedView.name, embedView.viewClass, embedView.customLoader)
        }
}
