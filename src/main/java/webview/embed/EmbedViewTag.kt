/*
 * Holds a name and an embed view class, with customLoader fixed to true.
 */
package webview.embed

import android.taobao.windvane.embed.BaseEmbedView

class EmbedViewTag {
    var name: String? = null
    val customLoader = true
    var viewClass: Class<out BaseEmbedView>? = null

    override fun toString(): String {
        return "EmbedViewTag(name='$name', clazz=$viewClass, customLoader=$customLoader)"
    }
}
