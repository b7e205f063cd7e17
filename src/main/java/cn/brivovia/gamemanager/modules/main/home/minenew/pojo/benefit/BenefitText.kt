package cn.brivovia.gamemanager.modules.main.home.minenew.pojo.benefit

import androidx.annotation.Keep

/**
 * One piece of a benefit's description; textFormat (TYPE_TEXT_*) picks its colour and size.
 */
@Keep
class BenefitText {
    var text: String = ""
    var textFormat: Int = TYPE_TEXT_NORMAL

    companion object {
        const val TYPE_TEXT_NORMAL = 0
        const val TYPE_TEXT_HIGHLIGHT = 1
        const val TYPE_TEXT_HIGHLIGHT_SMALL = 2
    }
}
