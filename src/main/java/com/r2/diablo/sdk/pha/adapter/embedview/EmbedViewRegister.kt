/*
 * Collects tags built by DSL blocks, in call order, for install to read.
 */
package com.r2.diablo.sdk.pha.adapter.embedview

import webview.embed.EmbedViewTag

class EmbedViewRegister: EmbedViewConsumer {
    private val viewList by lazy {
        mutableListOf<EmbedViewTag>()
    }

    /**
     * Each call appends a new tag even if its name repeats; repeats are only rejected later by
     * install.
     */
    fun embedView(block: EmbedViewTag.() -> Unit) {
        val tag = EmbedViewTag()
        tag.block()
        viewList.add(tag)
    }

    /**
     * Returns the backing mutable list itself, so later embedView calls also show up in a list
     * already handed out.
     */
    override fun collectViews(): List<EmbedViewTag> {
        return viewList
    }
}
