/*
 * Declares a source of embed view tags, whose list may be null.
 */
package com.r2.diablo.sdk.pha.adapter.embedview

import webview.embed.EmbedViewTag

interface EmbedViewConsumer {
    fun collectViews(): List<EmbedViewTag>?
}
